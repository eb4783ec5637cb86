/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.struct;

import android.view.View;

public class ViewSize {
    public static TuSdkSize create(View view) {
        return view == null ? null : TuSdkSize.create(view.getWidth(), view.getHeight());
    }
}
