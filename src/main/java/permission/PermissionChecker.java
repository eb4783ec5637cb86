/*
 * Requests runtime permissions with a fixed request code and queues callbacks until the activity
 * forwards the result. Each request replaces the remembered permission set, so onResult checks
 * only the most recent one.
 */
package permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import util.PermissionHelper;

/** Asks an activity for permissions and calls back once they are all granted. */
public class PermissionChecker {
    public static final int REQUEST_CODE = 0x7e1;
    public final Activity activity;
    private final List<PermissionHelper.PermissionCallback> pending = new ArrayList<>();
    private String[] requested;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public void request(String[] permissions, PermissionHelper.PermissionCallback callback) {
        requested = permissions;
        pending.add(callback);
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /** To be called from the activity's onRequestPermissionsResult. */
    public void onResult(int requestCode) {
        if (requestCode != REQUEST_CODE) return;
        // The queue is copied and emptied before the check, so a denial drops every waiting
        // callback instead of keeping it for a later result.
        List<PermissionHelper.PermissionCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        if (requested == null || !PermissionHelper.check(activity, requested)) return;
        for (PermissionHelper.PermissionCallback c : callbacks) c.onGranted();
    }
}
