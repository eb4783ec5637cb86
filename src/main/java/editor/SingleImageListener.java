package editor;

import android.view.MotionEvent;

import app.editor.layer.SingleImageElement;

/**
 * Selection and drag of a collage cell.
 */
public interface SingleImageListener {
    void onElementSelected(SingleImageElement element, boolean selected);

    void onDragStart(MotionEvent event);
}
