/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.impl.view.widget;

import android.graphics.RectF;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

/** Fits a width/height ratio into the wrap size, full width, moved down by the top offset where there is room. */
public class RegionDefaultHandler implements RegionHandler {
    private TuSdkSize wrapSize;
    private float offsetTopPercent;
    private RectF rect = new RectF(0, 0, 1, 1);

    @Override
    public void setWrapSize(TuSdkSize size) {
        wrapSize = size;
    }

    @Override
    public TuSdkSize getWrapSize() {
        return wrapSize;
    }

    @Override
    public void setOffsetTopPercent(float percent) {
        offsetTopPercent = percent;
    }

    @Override
    public float getOffsetTopPercent() {
        return offsetTopPercent;
    }

    @Override
    public RectF changeWithRatio(float ratio, RegionChangerListener listener) {
        RectF r = new RectF(0, 0, 1, 1);
        if (wrapSize != null && wrapSize.width > 0 && wrapSize.height > 0 && ratio > 0) {
            float wrapRatio = wrapSize.width / (float) wrapSize.height;
            if (ratio > wrapRatio) {
                float h = wrapRatio / ratio;
                float top = Math.min(offsetTopPercent, 1 - h);
                r.set(0, top, 1, top + h);
            } else if (ratio < wrapRatio) {
                float w = ratio / wrapRatio;
                r.set((1 - w) / 2, 0, (1 + w) / 2, 1);
            }
        }
        rect = r;
        if (listener != null) listener.onRegionChanged(r);
        return r;
    }

    @Override
    public RectF getRectPercent() {
        return rect;
    }
}
