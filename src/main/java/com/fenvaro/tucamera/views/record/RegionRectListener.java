/*
 * Keeps CameraActivity's cropRect equal to the latest region reported by the region handler; the
 * view's delegate must be a non-null CameraActivity.
 */
package com.fenvaro.tucamera.views.record;

import android.graphics.RectF;

import com.fenvaro.tucamera.CameraActivity;

import org.lasque.tusdkpulse.impl.view.widget.RegionHandler;

public class RegionRectListener implements RegionHandler.RegionChangerListener {
    public final RecordView view;

    public RegionRectListener(RecordView view) {
        this.view = view;
    }

    @Override
    public void onRegionChanged(RectF rectF) {
        ((CameraActivity) view.delegate).cropRect = rectF;
    }
}
