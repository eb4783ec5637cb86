/*
 * Applies a save-format pick. It stores the chosen format name on the activity, marks the settings
 * as changed and writes the name to the "save_image_format" preference.
 */
package app.editor.listener;

import android.content.SharedPreferences;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import app.editor.adapter.SettingAdapter;

public class SaveFormatListener  implements SettingAdapter.OnItemSelectedListener {

    public final EditorSettingActivity activity;

    public SaveFormatListener(EditorSettingActivity editorSettingActivity) {
        this.activity = editorSettingActivity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.pathChanged = true;
        // The position indexes formatItems directly, so a position outside the list throws
        // IndexOutOfBoundsException.
        activity.saveFormat = activity.formatItems.get(position).name;
        String saveFormat = activity.saveFormat;
        SharedPreferences preferences = activity.preferences;
        // With no preferences or no editor, the choice stays only in memory for this activity.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("save_image_format", saveFormat);
                editor.apply();
            }
        }
    }
}
