package crypto.util;

import net.fenvaro.android.xmlparser.ads.ActionCallback;

/**
 * Runs an action. execute marks the actions that an interstitial may precede; no ad is ever
 * filled here, so every action runs at once.
 */
public final class ActionDispatcher {

    private ActionDispatcher() {
    }

    public static void dispatch(ActionCallback callback, boolean execute) {
        if (callback != null) {
            callback.onAction();
        }
    }
}
