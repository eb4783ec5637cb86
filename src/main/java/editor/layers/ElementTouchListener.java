package editor.layers;

import android.view.MotionEvent;

import app.editor.layer.ElementBase;

/**
 * Hears a touch on an element of a layer: the event, the element, and whether the element is
 * being moved by the caller.
 */
public interface ElementTouchListener {
    void onElementTouch(MotionEvent event, ElementBase layer, boolean flag);
}
