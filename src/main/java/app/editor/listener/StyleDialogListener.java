/*
 * Answers the style confirmation dialog. Cancel moves the adapter selection back to the saved
 * styleMode. OK commits the chosen position as styleMode and persists the styleType that
 * EditorStyleListener set before the dialog opened.
 */
package app.editor.listener;

import android.content.SharedPreferences;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import app.editor.ui.TipDialog;

public class StyleDialogListener implements TipDialog.TipActionListener {
    public final EditorSettingActivity activity;
    public final TipDialog dialog;
    /**
     * The list position the user tapped; it becomes styleMode only on OK.
     */
    public final int style;

    public StyleDialogListener(EditorSettingActivity editorSettingActivity, TipDialog dialog, int position) {
        this.activity = editorSettingActivity;
        this.dialog = dialog;
        this.style = position;
    }

    @Override
    public void onCancel() {
        // When the activity is finishing or destroyed, nothing runs, including the dismiss.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.styleAdapter.setSelectedPosition(activity.styleMode);
            dialog.dismiss();
        }
    }

    @Override
    public void onOk() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.pathChanged = true;
            activity.styleMode = style;
            // styleType was already assigned when the item was tapped, so only this path stores it
            // under "key_editor_style".
            String styleType = activity.styleType;
            SharedPreferences preferences = activity.preferences;
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putString("key_editor_style", styleType);
                    editor.apply();
                }
            }
            dialog.dismiss();
        }
    }
}
