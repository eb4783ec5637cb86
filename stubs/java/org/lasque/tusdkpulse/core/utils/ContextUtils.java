/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class ContextUtils {
    public static TuSdkSize getScreenSize(Context context) {
        if (context == null) return TuSdkSize.create(0, 0);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return TuSdkSize.create(dm.widthPixels, dm.heightPixels);
    }
}
