/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera2;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

/** Camera parameters (flash) written into the preview request. */
public interface TuCamera2Params {
    void configure(TuCamera2Builder builder);
    void changeStatus(CameraConfigs.CameraState state);
}
