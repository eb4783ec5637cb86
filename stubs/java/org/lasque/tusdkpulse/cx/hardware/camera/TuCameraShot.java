/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

public interface TuCameraShot {
    interface TuCameraShotResultListener {
        void onShotResult(byte[] imageData);
    }

    abstract class TuCameraShotListener {
        public abstract void onCameraShotBitmap(TuSdkResult result);

        public abstract void onCameraShotFailed(TuSdkResult result);
    }

    void configure(TuCameraBuilder builder);
    void changeStatus(CameraConfigs.CameraState state);
    void takeJpegPicture(TuSdkResult result, TuCameraShotResultListener listener);
    void processData(TuSdkResult result);
    boolean isAutoReleaseAfterCaptured();
    void setShotListener(TuCameraShotListener listener);
    void setDisableCaptureSound(boolean disable);
}
