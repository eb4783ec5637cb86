/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

public interface TuCameraOrient {
    void configure(TuCameraBuilder builder);
    void changeStatus(CameraConfigs.CameraState state);
    ImageOrientation previewOrientation();
    ImageOrientation captureOrientation();
    void setOutputImageOrientation(InterfaceOrientation orientation);
    void setHorizontallyMirrorFrontFacingCamera(boolean mirror);
    boolean isHorizontallyMirrorFrontFacingCamera();
}
