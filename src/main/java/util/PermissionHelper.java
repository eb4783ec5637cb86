package util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import permission.PermissionChecker;

/** Checks runtime permissions and asks for the missing ones through a PermissionChecker. */
public class PermissionHelper {
    public interface PermissionCallback {
        void onGranted();
    }

    public static boolean check(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Runs the callback at once when all are granted, else asks for them and runs it on grant. */
    public static void request(Activity activity, PermissionChecker checker, PermissionCallback callback, String[] permissions,
            boolean explain) {
        if (check(activity, permissions)) {
            callback.onGranted();
        } else if (checker != null) {
            checker.request(permissions, callback);
        }
    }
}
