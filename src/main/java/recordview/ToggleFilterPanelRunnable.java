/*
 * Wraps RecordView.toggleFilterPanel in a Runnable so the toggle can be posted or scheduled for
 * later.
 */
package recordview;

import com.fenvaro.tucamera.views.record.RecordView;

public class ToggleFilterPanelRunnable implements Runnable {
    public final RecordView recordView;

    public ToggleFilterPanelRunnable(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.recordView.toggleFilterPanel();
    }
}
