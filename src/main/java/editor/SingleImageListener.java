package editor;

import android.view.MotionEvent;

import app.editor.layer.ImageOverlay;

/**
 * Selection and drag of a collage cell.
 */
public interface SingleImageListener {
    void onElementSelected(ImageOverlay element, boolean selected);

    void onDragStart(MotionEvent event);
}
