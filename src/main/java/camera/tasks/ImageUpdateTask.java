/*
 * Sends one camera frame to the exporter while recording and measures progress against the 300000
 * ms limit. The task posts completion once, or a progress update, to the UI thread, and releases
 * the image in every path.
 */
package camera.tasks;

import com.fenvaro.tucamera.CameraActivity;
import com.lorvinia.pulse.filter.Image;

import logging.ErrorLogger;

public class ImageUpdateTask implements Runnable {
    public final CameraActivity activity;
    public final Image image;

    public ImageUpdateTask(CameraActivity activity, Image image) {
        this.activity = activity;
        this.image = image;
    }

    @Override
    public void run() {
        if (activity.fileExporter != null && image != null && activity.recordingFlag.get()) {
            // The exporter gets the raw milliseconds since `lastFrameTime`; the value is scaled by
            // `zoomLevel` only afterwards, for progress.
            activity.firstFrameTime = System.currentTimeMillis() - activity.lastFrameTime;
            try {
                activity.fileExporter.sendImage(image, activity.firstFrameTime);
            } catch (Exception e) {
                ErrorLogger.error("CameraActivity", " updateImage Exception ", e);
                image.release();
                // Releasing and returning here posts no progress and avoids a second `release`
                // below.
                return;
            }
            activity.firstFrameTime = (long) (activity.firstFrameTime * activity.zoomLevel);
            // progress against the 300000 ms recording limit
            float progress = (activity.firstFrameTime + activity.deltaTime) / 300000.0F;
            if (progress >= 1.0F) {
                // `isCaptureReady` makes completion post only once, until `ResetRecordingTask`
                // clears it.
                if (!activity.isCaptureReady) {
                    activity.isCaptureReady = true;
                    activity.runOnUiThread(new RecordCompleteTask(activity));
                }
            } else {
                long elapsedMillis = activity.firstFrameTime + activity.deltaTime;
                activity.runOnUiThread(new RecordProgressTask(activity, progress, elapsedMillis));
            }
        }
        if (image != null) {
            image.release();
        }
    }
}
