/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera2;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

/** A camera on the camera2 API, put together from its components (builder, params, orient, size, focus, shot). */
public interface TuCamera2 {
    interface TuCamera2Listener {
        void onStatusChanged(CameraState state, TuCamera2 camera);
    }

    TuCamera2Builder cameraBuilder();
    TuCamera2Focus cameraFocus();
    TuCamera2Orient cameraOrient();
    TuCamera2Params cameraParams();
    TuCamera2Shot cameraShot();
    TuCamera2Size cameraSize();
    CameraFacing getFacing();
    CameraState getStatus();
    boolean pausePreview();
    boolean prepare();
    void release();
    boolean resumePreview();
    boolean rotateCamera();
    void setCameraBuilder(TuCamera2Builder cameraBuilder);
    void setCameraFocus(TuCamera2Focus cameraFocus);
    void setCameraListener(TuCamera2Listener listener);
    void setCameraOrient(TuCamera2Orient cameraOrient);
    void setCameraParams(TuCamera2Params cameraParams);
    void setCameraShot(TuCamera2Shot cameraShot);
    void setCameraSize(TuCamera2Size cameraSize);
    void setDefaultRatio(float ratio);
    void setShotRegionRatio(float rangeRatio);
    void setSurfaceHolder(TuSurfaceTextureHolder surfaceTextureHolder);
    boolean shotPhoto();
    boolean startPreview();
    boolean startPreview(CameraFacing facing);
    void stopPreview();
}
