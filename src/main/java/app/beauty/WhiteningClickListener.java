/*
 * Selects whitening in the skin-beauty panel without changing skinMode. It sets selectedKey,
 * enables the level text and seekbar, and reports the key and mode to the controller's listener.
 * It then shows the ruddy drawable in the ruddy slot (the sharpen drawable for skinMode 3) and
 * highlights the whitening and skin items while clearing smoothing and ruddy.
 */
package app.beauty;

import android.view.View;
import android.widget.ImageView;

import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.record.RecordView;

public class WhiteningClickListener implements View.OnClickListener {
    public final BeautyController owner;
    public final BeautyController.ItemHolder holder;

    public WhiteningClickListener(BeautyController owner, BeautyController.ItemHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.owner.selectedKey = "whitening";
        this.holder.levelText.setEnabled(true);
        this.holder.levelSeekBar.setEnabled(true);
        if (this.owner.listener != null) {
            this.owner.listener.onSkinSelected(v, this.owner.selectedKey, this.owner.skinMode);
        }
        ImageView iv = this.holder.ruddyIcon;
        int res = R.drawable.lsq_ic_ruddy_norl;
        if (this.owner.skinMode == 3) {
            res = R.drawable.lsq_ic_sharpen_norl;
        }
        iv.setImageResource(res);
        this.holder.whiteningIcon.setSelected(true);
        this.holder.smoothingIcon.setSelected(false);
        this.holder.whiteningLabel.setSelected(true);
        this.holder.smoothingLabel.setSelected(false);
        this.holder.ruddyIcon.setSelected(false);
        this.holder.ruddyLabel.setSelected(false);
        // The skin item stays highlighted alongside whitening, as it does when smoothing is
        // chosen.
        this.holder.skinIcon.setSelected(true);
        this.holder.skinLabel.setSelected(true);
    }
}
