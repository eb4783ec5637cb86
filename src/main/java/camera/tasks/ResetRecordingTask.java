/*
 * Clears the accumulated time, pending records, image count and `isCaptureReady`. The next
 * recording then starts from zero and can post completion again.
 */
package camera.tasks;

import com.fenvaro.tucamera.CameraActivity;

public class ResetRecordingTask implements Runnable{
    public final CameraActivity activity;

    public ResetRecordingTask(CameraActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.deltaTime = 0;
        activity.pendingRecords.clear();
        activity.ownImageCount = 0;
        activity.isCaptureReady = false;
    }
}
