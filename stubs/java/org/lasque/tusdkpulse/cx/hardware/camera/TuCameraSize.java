/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera;

import android.graphics.Rect;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio;
import org.lasque.tusdkpulse.cx.hardware.utils.TuCameraSizeMap;

public interface TuCameraSize {
    void changeStatus(CameraConfigs.CameraState status);
    void configure(TuCameraBuilder builder, TuCameraOrient orient);
    TuCameraSizeMap getPictureSizeMap();
    TuCameraSizeMap getPreviewSizeMap();
    Rect outputRect();
    float outputScale();
    void prepareSize(TuCameraBuilder builder);
    int previewBufferLength();
    TuSdkSize previewOptimizeSize();
    TuSdkSize previewSize();
    void setAspectRatio(TuCameraAspectRatio ratio);
    void setPerformceScale(float maxOutputSize);
    void setPictureSize(TuSdkSize size);
    void setPreviewSize(TuSdkSize size);
}
