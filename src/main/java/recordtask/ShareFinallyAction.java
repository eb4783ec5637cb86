package recordtask;

import com.fenvaro.tucamera.views.record.RecordView;

import functions.Action;

/** After the photo was shared: drops the shot and its snapshot. */
public class ShareFinallyAction implements Action {
    public final RecordView recordView;

    public ShareFinallyAction(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override
    public void run() {
        recordView.captureResult = null;
        recordView.recycleSnapshot();
    }
}
