/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

public interface TuCameraParams {
    void configure(TuCameraBuilder builder);
    void changeStatus(CameraConfigs.CameraState state);
    boolean canSupportFlash();
    void setFlashMode(CameraConfigs.CameraFlash flash);
    CameraConfigs.CameraFlash getFlashMode();
    void setAntibandingMode(CameraConfigs.CameraAntibanding antibanding);
    void setWhiteBalance(CameraConfigs.CameraWhiteBalance whiteBalance);
    int getMinExposureCompensation();
    int getMaxExposureCompensation();
    void setExposureCompensation(int value);
}
