/*
 * Selects smoothing, moves skinMode to its next value on each click, then updates icons and labels
 * to fit the new mode. The mode goes through RecordView.SwitchMaps.skinMode indexed by
 * BeautyConfig.getModeIndex, and the mapped case picks both the next mode and the skin icon and
 * label texts. Right after ResetClickListener has run, the justReset flag is cleared and the mode
 * is kept. The listener receives the key and the final mode only after the mode is settled, and
 * the highlight ends on the smoothing and skin items.
 */
package app.beauty;

import android.view.View;
import android.widget.ImageView;

import imageUris.BeautyConfig;

import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.record.RecordView;

public class SmoothingToggleClickListener implements View.OnClickListener {
    public final BeautyController owner;
    public final BeautyController.ItemHolder holder;

    public SmoothingToggleClickListener(BeautyController owner, BeautyController.ItemHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.owner.selectedKey = "smoothing";
        this.holder.levelText.setEnabled(true);
        this.holder.levelSeekBar.setEnabled(true);
        // The first click after a reset keeps the current skin mode instead of cycling it
        if (this.owner.justReset) {
            this.owner.justReset = false;
        } else {
            // Mapped case 1 moves to mode 3, case 2 to mode 1 and case 3 to mode 2; any other case
            // leaves the mode as it is.
            switch (RecordView.SwitchMaps.skinMode[BeautyConfig.getModeIndex(this.owner.skinMode)]) {
                case 1:
                    this.owner.skinMode = 3;
                    break;
                case 2:
                    this.owner.skinMode = 1;
                    break;
                case 3:
                    this.owner.skinMode = 2;
                    break;
                default:
                    break;
            }
        }
        // The lookup runs again so the labels follow the mode just chosen; mapped case 3 also
        // renames the ruddy slot to sharpen.
        switch (RecordView.SwitchMaps.skinMode[BeautyConfig.getModeIndex(this.owner.skinMode)]) {
            case 1:
                this.holder.skinIcon.setImageResource(R.drawable.lsq_ic_skin_precision_nor);
                this.holder.skinLabel.setText(R.string.lsq_beauty_skin_precision);
                this.holder.ruddyLabel.setText(R.string.lsq_beauty_ruddy);
                break;
            case 2:
                this.holder.skinIcon.setImageResource(R.drawable.lsq_ic_skin_extreme_nor);
                this.holder.skinLabel.setText(R.string.lsq_beauty_skin_extreme);
                this.holder.ruddyLabel.setText(R.string.lsq_beauty_ruddy);
                break;
            case 3:
                this.holder.skinIcon.setImageResource(R.drawable.lsq_ic_skin_new_normal);
                this.holder.skinLabel.setText(R.string.lsq_beauty_skin_beauty);
                this.holder.ruddyLabel.setText(R.string.lsq_beauty_sharpen);
                break;
            default:
                break;
        }
        if (this.owner.listener != null) {
            this.owner.listener.onSkinSelected(v, this.owner.selectedKey, this.owner.skinMode);
        }
        ImageView iv = this.holder.ruddyIcon;
        int res = R.drawable.lsq_ic_ruddy_norl;
        // The ruddy slot icon depends on the raw mode value, not on the mapped case.
        if (this.owner.skinMode == 3) {
            res = R.drawable.lsq_ic_sharpen_norl;
        }
        iv.setImageResource(res);
        this.holder.whiteningIcon.setSelected(false);
        this.holder.smoothingIcon.setSelected(true);
        this.holder.whiteningLabel.setSelected(false);
        this.holder.smoothingLabel.setSelected(true);
        this.holder.ruddyIcon.setSelected(false);
        this.holder.ruddyLabel.setSelected(false);
        this.holder.skinIcon.setSelected(true);
        this.holder.skinLabel.setSelected(true);
    }
}
