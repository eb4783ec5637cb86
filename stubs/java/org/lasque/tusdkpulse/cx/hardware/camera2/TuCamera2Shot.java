/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera2;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

/** Still capture of a camera2 camera. */
public interface TuCamera2Shot {
    interface TuCamera2ShotListener {
        void onCameraShotFailed(TuSdkResult result);
        void onCameraShotData(TuSdkResult result);
        void onCameraShotBitmap(TuSdkResult result);
    }

    interface TuCamera2ShotResultListener {
        void onShotResult(byte[] data);
    }

    void configure(TuCamera2Builder builder, TuCamera2Size cameraSize);
    void changeStatus(CameraConfigs.CameraState state);
    void takeJpegPicture(TuSdkResult result, TuCamera2ShotResultListener listener);
    void processData(TuSdkResult sdkResult);
    void setShotListener(TuCamera2ShotListener listener);
    boolean isAutoReleaseAfterCaptured();
    void setDisableCaptureSound(boolean disableCaptureSound);
    void setCaptureSoundRawId(int captureSoundRawId);
    void setAutoReleaseAfterCaptured(boolean autoReleaseAfterCaptured);
}
