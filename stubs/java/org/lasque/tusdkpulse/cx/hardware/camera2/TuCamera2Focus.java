/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.cx.hardware.camera2;

import java.util.List;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.TuSdkFace;

/** Auto focus and face detection of a camera2 camera. */
public interface TuCamera2Focus {
    interface TuCamera2FocusListener {
        void onAutoFocus(boolean success, TuCamera2Focus focus);
        void onFocusStart(TuCamera2Focus focus);
    }

    interface TuCamera2FocusFaceListener {
        void onFocusFaceDetection(List<TuSdkFace> faces, TuSdkSize size);
    }

    boolean allowFocusToShot();
    void autoFocus(TuCamera2FocusListener listener);
    void changeStatus(CameraConfigs.CameraState state);
    void configure(TuCamera2Builder builder, TuCamera2Orient orientation, TuCamera2Size size);
}
