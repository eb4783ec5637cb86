/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.view;

import android.os.SystemClock;

public class TuSdkViewHelper {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(400);
    }

    /** True when called again within the given milliseconds of the last accepted click. */
    public static synchronized boolean isFastDoubleClick(long millis) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < millis) return true;
        lastClickTime = now;
        return false;
    }
}
