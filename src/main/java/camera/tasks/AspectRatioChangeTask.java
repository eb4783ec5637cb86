/*
 * Turns a preview size into a camera aspect ratio. If it differs from the activity's current
 * ratio, the task logs it, stores it and sets `isNeedCreateTexture` on the activity.
 */
package camera.tasks;

import com.fenvaro.tucamera.CameraActivity;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio;

import logging.ErrorLogger;

public class AspectRatioChangeTask implements Runnable {

    public final TuSdkSize size;
    public final CameraActivity activity;

    public AspectRatioChangeTask(CameraActivity activity, TuSdkSize size) {
        this.activity = activity;
        this.size = size;
    }

    @Override
    public void run() {
        TuCameraAspectRatio changedRatio = TuCameraAspectRatio.of(size.width, size.height);
        // An unchanged ratio leaves the flag alone, so repeated calls with the same size do
        // nothing.
        if (!changedRatio.equals(activity.aspectRatio)) {
            ErrorLogger.log("CameraActivity"," changedRatio "+changedRatio);
            activity.aspectRatio = changedRatio;
            activity.isNeedCreateTexture = true;
        }
    }
}
