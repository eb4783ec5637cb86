package app.editor.layer;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.JsonWriter;

import java.io.IOException;

/**
 * One element inside a layer (a collage cell, a sticker, a text, a brush drawing). T is the kind
 * of request the element asks its images through. States as for layers: 0 normal, 4 checked,
 * 8 selected, 16 editing.
 */
public interface ElementBase<T> {

    int getState();

    void setState(int state);

    default void draw(Canvas canvas) {
    }

    default void drawOverlay(Canvas canvas) {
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
