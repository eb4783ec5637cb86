package net.fenvaro.android.xmlparser.widget.dialog;

import android.view.View;

import net.fenvaro.android.xmlparser.ads.RewardCallback;
import net.fenvaro.promotionsdk.R;

/**
 * Clicks in the coins dialog: each closes the dialog; "coins enough" and "get coins" also tell the
 * callback which was chosen.
 */
public class CoinsClickListener implements View.OnClickListener {
    public final CommonDialog dialog;
    public final RewardCallback rewardCallback;

    public CoinsClickListener(CommonDialog dialog, RewardCallback rewardCallback) {
        this.dialog = dialog;
        this.rewardCallback = rewardCallback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (rewardCallback == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.layout_coins_enough) {
            rewardCallback.onUseCoins();
        } else if (id == R.id.layout_get_coins) {
            rewardCallback.onGetCoins();
        }
    }
}
