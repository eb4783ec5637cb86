/*
 * Handles the reset tap in the skin-beauty panel. It tells the controller's listener to reset,
 * restores the ruddy slot icon (the sharpen icon when skinMode is 3), deselects every skin item,
 * disables the level text and seekbar, and clears selectedKey. It also sets justReset, which makes
 * the next SmoothingToggleClickListener click keep the current skin mode instead of cycling it.
 */
package app.beauty;

import android.view.View;
import android.widget.ImageView;

import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.record.RecordView;

public class ResetClickListener implements View.OnClickListener {
    public final BeautyController owner;
    public final BeautyController.ItemHolder holder;

    public ResetClickListener(BeautyController owner, BeautyController.ItemHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.listener != null) {
            this.owner.listener.onReset();
        }

        ImageView iv = this.holder.ruddyIcon;
        int res = R.drawable.lsq_ic_ruddy_norl;

        if (this.owner.skinMode == 3) {
            res = R.drawable.lsq_ic_sharpen_norl;
        }
        iv.setImageResource(res);

        this.holder.whiteningIcon.setSelected(false);
        this.holder.smoothingIcon.setSelected(false);
        this.holder.whiteningLabel.setSelected(false);
        this.holder.smoothingLabel.setSelected(false);
        this.holder.ruddyIcon.setSelected(false);
        this.holder.ruddyLabel.setSelected(false);
        this.holder.skinIcon.setSelected(false);
        this.holder.skinLabel.setSelected(false);
        this.holder.levelText.setEnabled(false);
        this.holder.levelSeekBar.setEnabled(false);
        this.owner.selectedKey = "";
        this.owner.justReset = true;
    }
}
