package net.fenvaro.android.xmlparser.ads;

/**
 * The choice made in the coins dialog: remove the ads with the coins held, or get more coins.
 */
public interface RewardCallback {
    void onUseCoins();

    void onGetCoins();
}
