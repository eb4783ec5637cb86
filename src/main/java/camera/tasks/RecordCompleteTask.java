/*
 * Finishes a recording on the UI thread by filling the progress to the 300000 ms limit and
 * switching the record view to completed.
 */
package camera.tasks;

import com.fenvaro.tucamera.CameraActivity;
import com.fenvaro.tucamera.views.record.RecordView;

public class RecordCompleteTask implements Runnable {
    public final CameraActivity activity;

    public RecordCompleteTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recordView.updateRecordProgress(1.0f,300000L);
        activity.recordView.onRecordStateChanged(RecordView.RecordState.RecordCompleted);
    }
}
