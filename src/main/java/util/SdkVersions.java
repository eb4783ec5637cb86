package util;

import android.os.Build;

public class SdkVersions {
    /** Scoped storage: Android 10 and later. */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
