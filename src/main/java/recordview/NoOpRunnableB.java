/*
 * Same empty shape: the RecordView argument is discarded and run has no effect.
 */
package recordview;

import com.fenvaro.tucamera.views.record.RecordView;

public class NoOpRunnableB implements Runnable {
    public NoOpRunnableB(RecordView recordView) {
    }

    @Override
    public void run() {
    }
}
