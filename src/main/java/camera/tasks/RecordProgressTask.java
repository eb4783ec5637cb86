/*
 * Carries a progress fraction and elapsed milliseconds, computed on the recording side, to the UI
 * thread. There it forwards them to the record view.
 */
package camera.tasks;

import com.fenvaro.tucamera.CameraActivity;

public class RecordProgressTask implements Runnable {
    public final float progress;
    public final long elapsedMillis;
    public final CameraActivity activity;

    public RecordProgressTask(CameraActivity activity, float progress, long elapsedMillis) {
        this.activity=activity;
        this.progress = progress;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void run() {
        activity.recordView.updateRecordProgress(progress, elapsedMillis);
    }
}
