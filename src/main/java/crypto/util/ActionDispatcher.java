package crypto.util;

import net.fenvaro.android.xmlparser.ads.ActionCallback;
import net.fenvaro.android.xmlparser.ads.AdManager;

/** Runs an action, after the interstitial when showAd is set and one is loaded. */
public class ActionDispatcher {
    public static void dispatch(ActionCallback callback, boolean showAd) {
        if (showAd && AdManager.getInstance().show(callback::onAction)) {
            return;
        }
        callback.onAction();
    }
}
