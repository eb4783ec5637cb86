/*
 * Selects smoothing in the skin-beauty panel without changing skinMode. It sets selectedKey,
 * enables the level controls, and reports the key and the current mode to the controller's
 * listener. It then resets the ruddy slot icon and moves the highlight to the smoothing and skin
 * items, clearing whitening and ruddy.
 */
package app.beauty;

import android.view.View;
import android.widget.ImageView;

import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.record.RecordView;

public class SmoothingSelectClickListener implements View.OnClickListener {
    public final BeautyController owner;
    public final BeautyController.ItemHolder holder;

    public SmoothingSelectClickListener(BeautyController owner, BeautyController.ItemHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.owner.selectedKey = "smoothing";
        this.holder.levelText.setEnabled(true);
        this.holder.levelSeekBar.setEnabled(true);
        if (this.owner.listener != null) {
            this.owner.listener.onSkinSelected(v, this.owner.selectedKey, this.owner.skinMode);
        }
        ImageView iv = this.holder.ruddyIcon;
        int res = R.drawable.lsq_ic_ruddy_norl;
        // A raw skinMode of 3 shows the sharpen drawable in the ruddy slot; any other mode shows
        // the ruddy drawable.
        if (this.owner.skinMode == 3) {
            res = R.drawable.lsq_ic_sharpen_norl;
        }
        iv.setImageResource(res);
        this.holder.whiteningIcon.setSelected(false);
        this.holder.smoothingIcon.setSelected(true);
        this.holder.whiteningLabel.setSelected(false);
        this.holder.smoothingLabel.setSelected(true);
        this.holder.ruddyLabel.setSelected(false);
        this.holder.ruddyIcon.setSelected(false);
        this.holder.skinIcon.setSelected(true);
        this.holder.skinLabel.setSelected(true);
    }
}
