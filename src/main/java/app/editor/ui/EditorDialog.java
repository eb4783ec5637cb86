/*
 * Plain Dialog whose only addition is the EditorDialogTheme style.
 */
package app.editor.ui;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvaro.lib.photos.editor.R;

public class EditorDialog extends Dialog {

    public EditorDialog(@NonNull Context context) {
        super(context, R.style.EditorDialogTheme);
    }
}
