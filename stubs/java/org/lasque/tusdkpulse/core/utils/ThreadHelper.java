/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread or on a new one. */
public class ThreadHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public static void cancel(Runnable r) {
        handler.removeCallbacks(r);
    }

    public static void runThread(Runnable r) {
        new Thread(r).start();
    }
}
