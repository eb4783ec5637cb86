/*
 * Keeps a brush session's drawings in its own list, which the base layer's drawing, layout and hit
 * testing read through getElements. A newly added drawing becomes both currentElement and the
 * base's edited element, and is laid out to the layer's last rectangles. While currentElement is
 * enabled, presses are claimed without a hit test and every touch goes straight to it, bypassing
 * the base's drag, pinch and handle gestures; otherwise the base handles them.
 */
package editor.layers;

import android.content.Context;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.camera.preview.BrushElement;
import app.editor.EditorViewBase;

/**
 * The layer of one brush session: its drawing elements, the one being drawn on
 * (currentElement) and whether the brush panel is drawing on it. While drawing, every touch goes
 * to the current element; afterwards the drawing moves as one element. It is written as
 * "BrushNewLayer" with its elements under "BrushNewElement".
 */
public class BrushLayer extends BaseTextLayer {
    public int brushLayerIndex;
    public BrushElement currentElement;
    public final List<BrushElement> elements = new ArrayList<>();
    public boolean enabled;
    public int mode;
    public int nextIndex;
    public boolean drawing;

    public editor.EditorPanel overlay;

    public BrushLayer(Context context, EditorViewBase host) {
        super(context, host);
    }

    @Override
    public List<?> getElements() {
        return elements;
    }

    /**
     * Layout comes before notifyChanged so that the first redraw shows the drawing in place; if
     * the layer has no rectangles yet, layoutElement leaves it as given.
     */
    public void addElement(BrushElement element) {
        elements.add(element);
        currentElement = element;
        this.element = element;
        layoutElement(element);
        notifyChanged();
    }

    /**
     * Both current references are cleared when they point at the removed drawing, so no later
     * touch reaches it; unlike addElement this does not notify, so the caller must trigger the
     * redraw.
     */
    public void removeElement(BrushElement element) {
        elements.remove(element);
        if (currentElement == element) {
            currentElement = null;
        }
        if (this.element == element) {
            this.element = null;
        }
    }

    public void refresh(boolean all) {
        notifyChanged();
    }

    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    public void setOverlay(editor.EditorPanel overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        if (currentElement != null && currentElement.enabled && visibility != View.INVISIBLE) {
            return true;
        }
        return super.onDown(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentElement != null && currentElement.enabled) {
            return currentElement.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value("BrushNewLayer");
        writer.name("BrushNewElement").beginArray();
        // Drawings are written in list order, bottom first, each as its own object.
        for (BrushElement element : elements) {
            element.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public int getLayerType() { return 5; }
}
