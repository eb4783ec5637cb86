/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.hardware;

import android.hardware.Camera;

public class CameraConfigs {
    public enum CameraState { STOP, START, START_PREVIEW, PAUSE_PREVIEW, PREPARE_SHOT, SHOTED }

    /** The ordinal is stored in the preferences. */
    public enum CameraFlash {
        Off(Camera.Parameters.FLASH_MODE_OFF), On(Camera.Parameters.FLASH_MODE_ON), Auto(Camera.Parameters.FLASH_MODE_AUTO),
        Torch(Camera.Parameters.FLASH_MODE_TORCH), RedEyeReduction(Camera.Parameters.FLASH_MODE_RED_EYE),
        AutoRedEyeReduction(Camera.Parameters.FLASH_MODE_RED_EYE);

        public final String mode;

        CameraFlash(String mode) {
            this.mode = mode;
        }
    }

    public enum CameraFacing { Back, Front }

    public enum CameraAutoFocus {
        Auto(Camera.Parameters.FOCUS_MODE_AUTO), ContinuousPicture(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE),
        Off(Camera.Parameters.FOCUS_MODE_FIXED);

        public final String mode;

        CameraAutoFocus(String mode) {
            this.mode = mode;
        }
    }

    public enum CameraAntibanding {
        Auto(Camera.Parameters.ANTIBANDING_AUTO), Off(Camera.Parameters.ANTIBANDING_OFF);

        public final String mode;

        CameraAntibanding(String mode) {
            this.mode = mode;
        }
    }

    public enum CameraWhiteBalance {
        Auto(Camera.Parameters.WHITE_BALANCE_AUTO);

        public final String mode;

        CameraWhiteBalance(String mode) {
            this.mode = mode;
        }
    }
}
