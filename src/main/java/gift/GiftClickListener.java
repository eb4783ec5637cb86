package gift;

import android.app.Activity;
import android.view.View;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import app.launcher.AppLauncher;
import promotion.GiftBean;

/** A tap on the toolbar gift switcher opens the store page of the gift it shows. */
public class GiftClickListener implements View.OnClickListener {
    public final GiftSwitchView giftView;
    public final Activity activity;

    public GiftClickListener(GiftSwitchView giftView, Activity activity) {
        this.giftView = giftView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GiftBean gift = giftView.getCurrentGift();
        if (gift != null) {
            AppLauncher.launch(activity, gift.packageName, activity.getPackageName());
        }
    }
}
