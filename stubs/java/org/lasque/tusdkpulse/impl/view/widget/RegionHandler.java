/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.impl.view.widget;

import android.graphics.RectF;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

/** The part of the preview area shown for an aspect ratio, in 0..1 units of the area. */
public interface RegionHandler {
    interface RegionChangerListener {
        void onRegionChanged(RectF rect);
    }

    void setWrapSize(TuSdkSize size);
    TuSdkSize getWrapSize();
    void setOffsetTopPercent(float percent);
    float getOffsetTopPercent();
    RectF changeWithRatio(float ratio, RegionChangerListener listener);
    RectF getRectPercent();
}
