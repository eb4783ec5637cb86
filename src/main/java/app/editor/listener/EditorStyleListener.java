/*
 * Handles a pick in the editor style list. Position 0 sets the activity's styleType to "DEFAULT"
 * and position 1 sets it to "WHITE". It then opens a TipDialog whose StyleDialogListener either
 * confirms the pick or restores the earlier selection.
 */
package app.editor.listener;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import app.editor.adapter.SettingAdapter;
import app.editor.ui.TipDialog;

public class EditorStyleListener implements SettingAdapter.OnItemSelectedListener {

    public final EditorSettingActivity activity;

    public EditorStyleListener(EditorSettingActivity editorSettingActivity) {
        this.activity = editorSettingActivity;
    }

    @Override
    public void onItemSelected(int position) {
        // Any other position leaves styleType as it was, but the confirmation dialog still opens
        // with that position.
        switch (position) {
            case 0:
                activity.styleType = "DEFAULT";
                break;
            case 1:
                activity.styleType = "WHITE";
                break;
        }
        TipDialog dialog = new TipDialog(activity, -1, -16777216, activity.getString(R.string.fenvaro_tooltip),
                activity.getString(R.string.editor_style_tip), false, false, "", -1, false);
        dialog.listener = new StyleDialogListener(activity, dialog, position);
        dialog.show();
    }
}
