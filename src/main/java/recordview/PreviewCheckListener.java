/*
 * Saves the preview toggle's checked state under pref_camera_picture_preview each time it changes.
 */
package recordview;

import android.widget.CompoundButton;

import com.fenvaro.tucamera.views.record.RecordView;

import app.media.DelegatingPreferences;

public class PreviewCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RecordView recordView;

    public PreviewCheckListener(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        DelegatingPreferences delegatingPreferences = this.recordView.preferenceHelper;
        // When there is no preferences helper, the change is dropped and the toggle's state is not
        // persisted.
        if (delegatingPreferences != null) {
            delegatingPreferences.setBoolean("pref_camera_picture_preview", checked);
        }
    }
}
