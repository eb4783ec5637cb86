package app.editor;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;

/**
 * Keeps the activity reference and defines no callbacks of its own.
 */
public class EditorScrollListener implements EditorScrollView.OnScrollListener {
    public final PhotoEditorActivity activity;

    public EditorScrollListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }
}
