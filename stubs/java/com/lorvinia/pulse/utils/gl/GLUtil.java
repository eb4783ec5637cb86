/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse.utils.gl;

import android.opengl.EGL14;
import android.util.Log;

/** GL helpers. */
public class GLUtil {
    private static final String TAG = "pulse.GLUtil";

    /** Logs the pending EGL error, if there is one, with {@code msg}. */
    public static void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            Log.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
