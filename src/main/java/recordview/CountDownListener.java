/*
 * Stores the RecordView for a countdown-finished listener; the class body adds nothing beyond that
 * reference.
 */
package recordview;

import com.fenvaro.tucamera.views.CountDownView;
import com.fenvaro.tucamera.views.record.RecordView;

public class CountDownListener implements CountDownView.CountDownFinishedListener {
    public final RecordView recordView;

    public CountDownListener(RecordView recordView) {
        this.recordView = recordView;
    }
}
