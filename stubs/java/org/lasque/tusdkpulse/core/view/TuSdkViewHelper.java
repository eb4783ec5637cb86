package org.lasque.tusdkpulse.core.view;

import android.os.SystemClock;

/**
 * Stand-in for the camera SDK's view helper (TuSdk, not in the tree): only the double-click guard the home screen
 * calls. The camera area's SDK stand-in replaces it at merge.
 */
public class TuSdkViewHelper {
    private static long lastClick;

    /** True when called again within the interval since the last accepted click. */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < interval) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
