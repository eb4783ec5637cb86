/*
 * Running this action-sheet listener launches the gallery picker for the main activity with
 * request code 116 and fixed arguments 1, 2, 9, false. The sibling commands use 115, 117 and 119.
 */
package app.camera.command;

import com.fenvaro.camera.MainActivity;

import app.gallery.GalleryPicker;
import sheet.ActionSheet;

public class PhotoModeCommand implements ActionSheet.Listener {
    public final MainActivity activity;

    public PhotoModeCommand(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        GalleryPicker.launchPicker(
                activity,                       // 活动实例
                116,                            // 请求码
                1,
                2,
                9,
                false
        );
    }
}
