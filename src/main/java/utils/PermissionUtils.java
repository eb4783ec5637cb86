package utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import album.AlbumLoader;

public class PermissionUtils {
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Goes on at once when granted; otherwise asks (through the launcher when there is one). */
    public static void request(Activity activity, ActivityResultLauncher<String[]> launcher, AlbumLoader.Callback callback,
            String[] permissions, boolean explain) {
        if (hasPermissions(activity, permissions)) {
            callback.onLoaded();
        } else if (launcher != null) {
            launcher.launch(permissions);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }
    }

    /** Runs the action on the main thread, now or after the current message when delayed. */
    public static void post(Runnable action, boolean delayed) {
        if (!delayed && Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
