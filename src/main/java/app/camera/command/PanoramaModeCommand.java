/*
 * Running this action-sheet listener launches the gallery picker for the main activity with
 * request code 115 and fixed arguments 1, 2, 9, false. Code 115 tells its result apart from the
 * codes of the sibling commands.
 */
package app.camera.command;

import com.fenvaro.camera.MainActivity;

import app.gallery.GalleryPicker;
import sheet.ActionSheet;

public class PanoramaModeCommand implements ActionSheet.Listener {
    public final MainActivity activity;

    public PanoramaModeCommand(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        GalleryPicker.launchPicker(
                activity,                       // 活动实例
                115,                            // 请求码
                1,
                2,
                9,
                false
        );
    }
}
