/*
 * Maps a quality pick to a compression value, marks the settings as changed and persists the value
 * under "save_image_quality".
 */
package app.editor.listener;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import app.editor.adapter.SettingAdapter;

public class SaveQualityListener implements SettingAdapter.OnItemSelectedListener {

    public final EditorSettingActivity activity;

    public SaveQualityListener(EditorSettingActivity editorSettingActivity) {
        this.activity = editorSettingActivity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.pathChanged = true;
        // 0 gives 100, 1 gives 60 and 2 gives 30. Any other position keeps the previous
        // saveQuality, and that old value is still saved below.
        switch (position) {
            case 0:
                activity.saveQuality = 100;
                break;
            case 1:
                activity.saveQuality = 60;
                break;
            case 2:
                activity.saveQuality = 30;
                break;
        }
        EditorSettingActivity.saveIntPreference(activity, "save_image_quality", activity.saveQuality);
    }
}
