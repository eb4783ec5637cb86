/*
 * Handles taps on the speed buttons. Each button's tag is a number string; the tapped value is
 * highlighted and stored in the CameraActivity's zoomLevel, and the speed icon shows the off state
 * only at 1.0.
 */
package recordview;

import android.view.View;
import android.widget.Button;

import com.fenvaro.tucamera.CameraActivity;
import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.record.RecordView;

public class SpeedClickListener implements View.OnClickListener {
    public final RecordView recordView;

    public SpeedClickListener(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        double speed = Double.parseDouble((String) view.getTag());
        for (int i = 0; i < this.recordView.speedGroup.getChildCount(); i++) {
            Button button = (Button) this.recordView.speedGroup.getChildAt(i);
            // Buttons are matched by parsed value, so tags "2" and "2.0" both light up when 2.0 is
            // tapped; every other button loses its background.
            if (speed == Double.parseDouble((String) button.getTag())) {
                button.setBackgroundResource(R.drawable.lorvinia_view_widget_speed_button_bg);
            } else {
                button.setBackground(null);
            }
        }
        ((CameraActivity) this.recordView.getDelegate()).zoomLevel = speed;
        this.recordView.speedIcon.setImageResource(speed == 1.0d ? R.drawable.ic_speed_off_black : R.drawable.ic_speed_on_black);
    }
}
