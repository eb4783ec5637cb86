/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera2;

import org.lasque.tusdkpulse.core.listener.TuSdkOrientationEventListener;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

/** Orientation of the preview and of the shot against the sensor and the device. */
public interface TuCamera2Orient {
    void configure(TuCamera2Builder builder);
    void changeStatus(CameraConfigs.CameraState state);
    boolean isMirror();
    ImageOrientation previewOrientation();
    boolean isBackFacing();
    int deviceRotation();
    ImageOrientation captureOrientation();
    int deviceAngle();
    void setDisableMirrorFrontFacing(boolean disableMirrorFrontFacing);
    void setOutputImageOrientation(InterfaceOrientation outputImageOrientation);
    void setHorizontallyMirrorRearFacingCamera(boolean horizontallyMirrorRearFacingCamera);
    void setHorizontallyMirrorFrontFacingCamera(boolean horizontallyMirrorFrontFacingCamera);
    void setDeviceOrientListener(TuSdkOrientationEventListener.LorviNiaOrientationDelegate orienDelegate,
                                 TuSdkOrientationEventListener.LorviNiaOrientationDegreeDelegate degreeDelegate);
}
