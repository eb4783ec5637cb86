package recordtask;

import com.fenvaro.tucamera.views.record.RecordView;

import functions.Action;

/** After the photo was handed to the editor: drops the shot and its snapshot. */
public class EditFinallyAction implements Action {
    public final RecordView recordView;

    public EditFinallyAction(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override
    public void run() {
        recordView.captureResult = null;
        recordView.recycleSnapshot();
    }
}
