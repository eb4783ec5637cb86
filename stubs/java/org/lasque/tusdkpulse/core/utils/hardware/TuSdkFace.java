/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.hardware;

import android.graphics.RectF;

/** A face the camera found: its id, its score and its rectangle as fractions (0..1) of the oriented preview. */
public class TuSdkFace {
    public int id;
    public int score;
    public RectF rect;
}
