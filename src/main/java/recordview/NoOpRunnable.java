/*
 * A Runnable whose constructor ignores its RecordView and whose run does nothing.
 */
package recordview;

import com.fenvaro.tucamera.views.record.RecordView;

public class NoOpRunnable implements Runnable {
    public NoOpRunnable(RecordView recordView) {
    }

    @Override
    public void run() {
    }
}
