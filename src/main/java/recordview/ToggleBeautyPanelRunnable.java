/*
 * Wraps RecordView.toggleBeautyPanel in a Runnable so the toggle can be posted or scheduled for
 * later.
 */
package recordview;

import com.fenvaro.tucamera.views.record.RecordView;

public class ToggleBeautyPanelRunnable implements Runnable {
    public final RecordView recordView;

    public ToggleBeautyPanelRunnable(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.recordView.toggleBeautyPanel();
    }
}
