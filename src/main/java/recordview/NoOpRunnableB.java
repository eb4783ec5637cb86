package recordview;

import com.fenvaro.tucamera.views.record.RecordView;

/**
 * Does nothing when run, and the record view argument is not kept.
 */
public class NoOpRunnableB implements callbacks.Runnable {
    public NoOpRunnableB(RecordView recordView) {
    }

    @Override // callbacks.Runnable
    public void run() {
    }
}
