/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Orient;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Size;

/**
 * Picks the preview size (at most 1920 on the long side) and the largest JPEG size whose ratio is nearest the default
 * ratio (short side over long side; 3:4 when unset). The output is the shot, turned upright and, with a
 * portrait ratio set, cut to it.
 */
public class TuCamera2SizeImpl implements TuCamera2Size {
    private static final int MAX_PREVIEW_SIDE = 1920;
    private float defaultRatio;
    private float portraitRatio;
    private TuCamera2Orient orient;
    private TuSdkSize previewSize = TuSdkSize.create(1280, 720);
    private TuSdkSize shotSize = TuSdkSize.create(1280, 720);

    @Override
    public void configure(TuCamera2Builder builder, TuCamera2Orient orient) {
        this.orient = orient;
        CameraCharacteristics characteristics = builder == null ? null : builder.getCharacteristics();
        StreamConfigurationMap map = characteristics == null ? null : characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) return;
        float ratio = defaultRatio > 1 ? 1 / defaultRatio : defaultRatio > 0 ? defaultRatio : 3f / 4f;
        Size preview = nearest(map.getOutputSizes(SurfaceTexture.class), ratio, MAX_PREVIEW_SIDE);
        if (preview != null) previewSize = TuSdkSize.create(preview.getWidth(), preview.getHeight());
        Size shot = nearest(map.getOutputSizes(ImageFormat.JPEG), ratio, Integer.MAX_VALUE);
        if (shot != null) shotSize = TuSdkSize.create(shot.getWidth(), shot.getHeight());
    }

    /** Sensor sizes are landscape: the one whose short/long ratio is nearest {@code ratio}, the largest among equals. */
    private static Size nearest(Size[] sizes, float ratio, int maxSide) {
        if (sizes == null) return null;
        Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Size s : sizes) {
            int longSide = Math.max(s.getWidth(), s.getHeight());
            if (longSide > maxSide || longSide == 0) continue;
            float diff = Math.abs(Math.min(s.getWidth(), s.getHeight()) / (float) longSide - ratio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && s.getWidth() * s.getHeight() > best.getWidth() * best.getHeight())) {
                best = s;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }

    @Override
    public void changeStatus(CameraConfigs.CameraState state) {
    }

    @Override
    public TuSdkSize previewSize() {
        return previewSize;
    }

    @Override
    public TuSdkSize previewOptimizeSize() {
        return previewSize.transforOrientation(orient == null ? null : orient.previewOrientation());
    }

    @Override
    public TuSdkSize outputSize() {
        TuSdkSize size = shotSize.transforOrientation(orient == null ? null : orient.captureOrientation());
        if (portraitRatio <= 0 || size.height == 0) return size;
        if (size.width / (float) size.height > portraitRatio) return TuSdkSize.create((int) (size.height * portraitRatio), size.height);
        return TuSdkSize.create(size.width, (int) (size.width / portraitRatio));
    }

    @Override
    public TuSdkSize shotSize() {
        return shotSize;
    }

    @Override
    public void setDefaultRatio(float ratio) {
        defaultRatio = ratio;
    }

    @Override
    public void setPortraitRatio(float ratio) {
        portraitRatio = ratio;
    }
}
