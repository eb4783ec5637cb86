/*
 * Handles a tap on a sub-menu option. It treats the holder's listener as the RecordView, turns the
 * tapped icon ID back into a setting according to the item's mode, and applies that setting. It
 * then shows the top bar and hides the option list. Mode 0 saves an aspect-ratio name and relays
 * out the preview, mode 1 sets the flash, and mode 2 saves the timer seconds and updates the
 * countdown icon.
 */
package app.camera.ui;

import android.view.View;

import aspect.AspectRatio;
import camera.tasks.CameraInit;

import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.record.RecordView;

import java.util.Objects;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.view.TuSdkViewHelper;

/**
 * 选项点击处理类
 * <p>
 * 子菜单中的按钮绑定此处理类，点击时根据选项类型更新 RecordView 中
 * 对应的偏好或者相机配置，再刷新相关 UI。
 */
public class OptionClickHandler implements View.OnClickListener {
    public final CameraOptionAdapter.OptionViewHolder holder;
    public final CameraOptionAdapter.OptionItem item;

    public OptionClickHandler(CameraOptionAdapter.OptionViewHolder holder, CameraOptionAdapter.OptionItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A missing listener or a fast double tap ends the click with no change at all, including
        // the visibility switch below.
        if (this.holder.listener == null || TuSdkViewHelper.isFastDoubleClick()) {
            return;
        }
        CameraOptionAdapter.OptionSelectionListener listener = this.holder.listener;
        CameraOptionAdapter.OptionItem option = this.item;
        // Throws ClassCastException if the listener is not a RecordView.
        RecordView recordView = (RecordView) listener;

        AspectRatio aspectRatio;

        Objects.requireNonNull(recordView);
        int mode = option.mode;
        if (mode != 0) {
            if (mode == 1) {
                int flashIcon = option.value;
                // Only the off and on icons act, and on maps to Torch; any other icon leaves the
                // flash setting unchanged.
                if (flashIcon == R.drawable.ic_flash_off) {
                    recordView.setFlashMode(true, CameraConfigs.CameraFlash.Off);
                } else if (flashIcon == R.drawable.ic_flash_on) {
                    recordView.setFlashMode(true, CameraConfigs.CameraFlash.Torch);
                }
            } else if (mode == 2) {
                int timerIcon = option.value;
                // An unknown icon leaves 0 seconds, which turns the timer off.
                int nSeconds = 0;
                if (timerIcon == R.drawable.ic_time_close) {
                    nSeconds = 0;
                } else if (timerIcon == R.drawable.ic_time_3) {
                    nSeconds = 3;
                } else if (timerIcon == R.drawable.ic_time_6) {
                    nSeconds = 6;
                } else if (timerIcon == R.drawable.ic_time_9) {
                    nSeconds = 9;
                }
                if (recordView.preferenceHelper != null) {
                    recordView.preferenceHelper.setInt("pref_camera_timer_key", nSeconds);
                }
                // The icon is rebuilt from the seconds, so ic_time_6 gives 6 and then ic_time_6
                // again. This happens even when there is no preference helper.
                recordView.countdownIcon.setImageResource(CameraOptionAdapter.getTimerIcon(nSeconds));
            }
        } else {
            // FourThree is the fallback when the icon matches no ratio.
            aspectRatio = AspectRatio.FourThree;
            int ratioIcon = option.value;
            if (ratioIcon == R.drawable.ic_pr_full_black) {
                aspectRatio = AspectRatio.Wide;
            } else if (ratioIcon == R.drawable.ic_pr_9_16_black) {
                aspectRatio = AspectRatio.SixteenNine;
            } else if (ratioIcon == R.drawable.ic_pr_3_4_black) {
                aspectRatio = AspectRatio.FourThree;
            } else if (ratioIcon == R.drawable.ic_pr_2_3_black) {
                aspectRatio = AspectRatio.ThreeTwo;
            } else if (ratioIcon == R.drawable.ic_pr_1_1_black) {
                aspectRatio = AspectRatio.OneOne;
            }
            int i5 = CameraInit.DEFAULT_FLAG;
            // The enum constant's name is stored; for example, ic_pr_9_16_black saves SixteenNine.
            String name = aspectRatio.name();
            if (recordView.preferenceHelper != null) {
                recordView.preferenceHelper.setString("pref_camera_picture_ratio_key", name);
            }
            // The preview is relaid out for the new ratio whether or not the preference was saved.
            recordView.layoutPreview(recordView.getPreviewSizeForRatio(aspectRatio));
        }
        // Every handled click shows the top bar again and hides the option list.
        recordView.topBarView.setVisibility(View.VISIBLE);
        recordView.optionRecyclerView.setVisibility(View.GONE);
    }
}
