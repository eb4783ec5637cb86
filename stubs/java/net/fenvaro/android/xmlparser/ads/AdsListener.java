package net.fenvaro.android.xmlparser.ads;

/** Banner events the promotion SDK forwards (stand-in: no banner ever loads, so none is sent). */
public interface AdsListener {
    void onAdLoaded();

    default void onAdOpened() {
    }

    /** The request failed; errorCode is an AdRequest.ERROR_CODE_* value. */
    default void onAdFailedToLoad(int errorCode) {
    }

    default void onAdClicked() {
    }

    default void onAdImpression() {
    }

    default void onAdClosed() {
    }
}
