/*
 * Requests runtime permissions and tells one callback whether every requested permission was
 * granted. The launcher is registered in the constructor under a fixed key, and the cast means the
 * activity must be a ComponentActivity.
 */
package permission;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;

/**
 * Runtime permission requests of one activity. The results come back through the activity's result registry, so
 * the activity needs no onRequestPermissionsResult.
 */
public class PermissionManager {
    public interface Callback {
        void onResult(boolean allGranted);
    }

    public final Activity activity;
    private final ActivityResultLauncher<String[]> launcher;
    private Callback pending;

    public PermissionManager(Activity activity) {
        this.activity = activity;
        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission-manager", new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    public void request(String[] permissions, Callback callback) {
        // Only one callback is held. A second request made before the first result arrives
        // replaces the earlier callback.
        pending = callback;
        launcher.launch(permissions);
    }

    private void onResult(Map<String, Boolean> result) {
        Callback callback = pending;
        pending = null;
        if (callback == null) {
            return;
        }
        // An empty result map counts as not granted. A map with one true and one false value also
        // gives false.
        boolean allGranted = !result.isEmpty();
        for (Boolean granted : result.values()) {
            allGranted &= Boolean.TRUE.equals(granted);
        }
        callback.onResult(allGranted);
    }
}
