package app.editor;

import androidx.lifecycle.Observer;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class FreeLayoutObserver implements Observer<Object> {
    public final PhotoEditorActivity activity;

    public FreeLayoutObserver(PhotoEditorActivity activity) { this.activity = activity; }

    @Override public void onChanged(Object layouts) {}
}
