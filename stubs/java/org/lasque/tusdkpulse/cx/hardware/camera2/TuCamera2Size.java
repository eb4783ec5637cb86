/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera2;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

/** Preview, output and shot sizes of a camera2 camera. */
public interface TuCamera2Size {
    void configure(TuCamera2Builder builder, TuCamera2Orient orient);
    void changeStatus(CameraConfigs.CameraState state);
    TuSdkSize previewSize();
    TuSdkSize previewOptimizeSize();
    TuSdkSize outputSize();
    TuSdkSize shotSize();
    void setDefaultRatio(float ratio);
    void setPortraitRatio(float ratio);
}
