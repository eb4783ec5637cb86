package editor;

import android.view.MotionEvent;

import app.editor.layer.SplicingImageElement;

/**
 * Selection and drag of a poster image.
 */
public interface SplicingImageListener {
    void onDeselected();

    void onElementSelected(SplicingImageElement element, boolean selected);

    void onDragStart(MotionEvent event);
}
