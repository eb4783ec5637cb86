/*
 * Running this action-sheet listener launches the gallery picker for the main activity with
 * request code 119 and the same fixed arguments 1, 2, 9, false as the panorama and photo commands.
 */
package app.camera.command;

import com.fenvaro.camera.MainActivity;

import app.gallery.GalleryPicker;
import sheet.ActionSheet;

public class SlowMotionCommand implements ActionSheet.Listener {
    public final MainActivity activity;

    public SlowMotionCommand(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        GalleryPicker.launchPicker(
                activity,                       // 活动实例
                119,                            // 请求码
                1,
                2,
                9,
                false
        );
    }
}
