/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

public interface TuCameraBuilder {
    boolean open(CameraConfigs.CameraFacing facing);
    CameraConfigs.CameraFacing getFacing();
    void setDefaultFacing(CameraConfigs.CameraFacing facing);
    Camera.CameraInfo getInfo();
    Camera getOrginCamera();
    Camera.Parameters getParameters();
    boolean isBackFacingCameraPresent();
    void setPreviewTexture(SurfaceTexture texture);
    boolean startPreview();
    void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback);
    void addCallbackBuffer(byte[] buffer);
    void execute(Runnable runnable);
    void submitAsync(Runnable runnable);
    void changeStatus(CameraConfigs.CameraState state);
}
