package action;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import net.fenvaro.android.xmlparser.ads.AdManager;
import net.fenvaro.android.xmlparser.ads.InterstitialCallback;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionManager;

/** Runs a home action after an interstitial, or after the permissions it needs. */
public class ActionRunner {
    public interface Action {
        void perform();
    }

    /** Shows the interstitial when one is loaded and showAd is set; the callback runs when it closes, else at once. */
    public static void runAfterAd(InterstitialCallback callback, boolean showAd) {
        if (showAd && AdManager.getInstance().show(callback::onComplete)) {
            return;
        }
        callback.onComplete();
    }

    /** Performs the action when every permission is granted; otherwise asks for the missing ones (if request is set) and performs it once all are granted. */
    public static void runWithPermissions(Activity activity, PermissionManager manager, Action action,
                                          String[] permissions, boolean request) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.perform();
        } else if (request && manager != null) {
            manager.request(missing.toArray(new String[0]), granted -> {
                if (granted) {
                    action.perform();
                }
            });
        }
    }
}
