/*
 * Copies the camera's focus lifecycle onto the touch view: focus start marks the view as focusing,
 * and focus end clears the flag.
 */
package recordview;

import com.fenvaro.tucamera.views.record.LorviNiaVideoFocusTouchViewBase;

import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraFocus;

public class FocusListener implements TuCameraFocus.TuCameraFocusListener {
    public final LorviNiaVideoFocusTouchViewBase focusTouchView;

    public FocusListener(LorviNiaVideoFocusTouchViewBase focusTouchView) {
        this.focusTouchView = focusTouchView;
    }

    @Override // org.lasque.tusdkpulse.cx.hardware.camera.TuCameraFocus.TuCameraFocusListener
    public void onFocusEnd(boolean success) {
        // The success flag is ignored, so a failed focus still ends the focusing state.
        LorviNiaVideoFocusTouchViewBase.setFocusing(this.focusTouchView, false);
    }

    @Override // org.lasque.tusdkpulse.cx.hardware.camera.TuCameraFocus.TuCameraFocusListener
    public void onFocusStart() {
        LorviNiaVideoFocusTouchViewBase.setFocusing(this.focusTouchView, true);
    }
}
