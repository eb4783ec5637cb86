/*
 * Applies a resolution pick. It stores the item's value as saveSize and persists it under one of
 * two keys.
 */
package app.editor.listener;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import app.editor.adapter.SettingAdapter;

public class SaveSizeListener implements SettingAdapter.OnItemSelectedListener {

    public final EditorSettingActivity activity;

    public SaveSizeListener(EditorSettingActivity editorSettingActivity) {
        this.activity = editorSettingActivity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.pathChanged = true;
        activity.saveSize = activity.resolutionItems.get(position).value;
        // Single-image editing and the other mode keep separate size preferences, so changing one
        // never overwrites the other.
        if (activity.singleEditor)
            EditorSettingActivity.saveIntPreference(activity, "save_single_image_size", activity.saveSize);
        else
            EditorSettingActivity.saveIntPreference(activity, "save_image_size", activity.saveSize);
    }
}
