package app.editor.layer;

import android.graphics.Canvas;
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

    default void serialize(JsonWriter writer) throws IOException {
    }
}
