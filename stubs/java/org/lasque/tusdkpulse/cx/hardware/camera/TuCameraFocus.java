/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera;

import android.graphics.PointF;

import java.util.List;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

public interface TuCameraFocus {
    interface TuCameraFocusListener {
        void onFocusStart();
        void onFocusEnd(boolean success);
    }

    interface TuCameraFocusFaceListener {
        void onFocusFaceDetection(List faces, TuSdkSize size);
    }

    boolean allowFocusToShot();
    boolean canSupportAutoFocus();
    void changeStatus(CameraConfigs.CameraState state);
    void configure(TuCameraBuilder builder, TuCameraOrient orientation, TuCameraSize previewSize);
    CameraConfigs.CameraAutoFocus getFocusMode();
    boolean isDisableContinueFocus();
    boolean isDisableFocusBeep();
    void setDisableContinueFocus(boolean disableContinueFocus);
    void setDisableFocusBeep(boolean disableFocusBeep);
    void setFaceListener(TuCameraFocusFaceListener listener);
    void setFocus(PointF point, TuCameraFocusListener listener);
}
