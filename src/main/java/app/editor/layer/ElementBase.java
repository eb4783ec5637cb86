package app.editor.layer;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.ScaleGestureDetector;

import java.io.IOException;

/**
 * One element inside a layer (a collage cell, a sticker, a text, a brush drawing). T is the kind
 * of request the element asks its images through. States as for layers: 0 normal, 4 checked,
 * 8 selected, 16 editing.
 */
public interface ElementBase<T> extends ScaleGestureDetector.OnScaleGestureListener {

    int getState();

    void setState(int state);

    default void draw(Canvas canvas) {
    }

    /** The kind of element: 1 a sticker, 2 a text, -1 a brush drawing, 0 others. */
    default int getElementType() {
        return 0;
    }

    /** Clears what the element keeps between two uses. */
    default void reset() {
    }

    /** The element's own bounds before its transform, or null while it has none. */
    default RectF computeBounds() {
        return null;
    }

    /** The selection frame and handles of an element being edited. */
    default void drawControls(Canvas canvas) {
    }

    default void drawOverlay(Canvas canvas) {
        drawControls(canvas);
    }

    /** The frame around the element (a selected collage cell's border). */
    default void drawBorder(Canvas canvas) {
    }

    /** The handles that drag the element's edges. */
    default void drawHandles(Canvas canvas) {
    }

    /** Where the element shows on the canvas, or null before it is laid out. */
    default RectF getViewRect() {
        return null;
    }

    default void dispose() {
    }

    default void serialize(JsonWriter writer) throws IOException {
    }
}
