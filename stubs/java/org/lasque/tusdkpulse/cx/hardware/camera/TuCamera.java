/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera;

import android.hardware.Camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

/** A Camera1 camera with its parts (builder, parameters, orientation, focus, sizes, shot). */
public interface TuCamera {
    interface TuCameraListener {
        void onStatusChanged(CameraConfigs.CameraState state, TuCamera camera);
    }

    TuCameraBuilder cameraBuilder();
    TuCameraFocus cameraFocus();
    TuCameraOrient cameraOrient();
    TuCameraParams cameraParams();
    TuCameraShot cameraShot();
    TuCameraSize cameraSize();
    CameraConfigs.CameraFacing getFacing();
    CameraConfigs.CameraState getStatus();
    boolean pausePreview();
    boolean prepare();
    void release();
    boolean resumePreview();
    boolean rotateCamera();
    void setCameraBuilder(TuCameraBuilder builder);
    void setCameraFocus(TuCameraFocus focus);
    void setCameraListener(TuCameraListener listener);
    void setCameraOrient(TuCameraOrient orient);
    void setCameraParams(TuCameraParams params);
    void setCameraShot(TuCameraShot shot);
    void setCameraSize(TuCameraSize size);
    void setFullFrame(boolean set);
    void setPreviewCallback(Camera.PreviewCallback previewCallback);
    void setSurfaceHolder(TuSurfaceTextureHolder holder);
    boolean shotPhoto();
    boolean startPreview();
    boolean startPreview(CameraConfigs.CameraFacing facing);
    void stopPreview();
}
