/*
 * Running this action-sheet listener launches the gallery picker with request code 117. Its fourth
 * argument is 1 where the panorama, photo and slow-motion commands pass 2.
 */
package app.camera.command;

import com.fenvaro.camera.MainActivity;

import app.gallery.GalleryPicker;
import sheet.ActionSheet;

public class VideoModeCommand implements ActionSheet.Listener {
    public final MainActivity activity;

    public VideoModeCommand(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        GalleryPicker.launchPicker(
                activity,                       // 活动实例
                117,                            // 请求码
                1,
                1,
                9,
                false
        );
    }
}
