package crypto.util;

import net.fenvaro.android.xmlparser.ads.ActionCallback;

/** Runs an action now (execute) or leaves it to the caller. */
public class ActionDispatcher {
    public static void dispatch(ActionCallback action, boolean execute) {
        if (action != null && execute) action.onAction();
    }
}
