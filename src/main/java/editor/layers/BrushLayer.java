package editor.layers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.camera.preview.BrushElement;
import app.editor.EditorViewBase;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BrushLayer extends BaseTextLayer {
    public int brushLayerIndex;
    public BrushElement currentElement;
    public final List<BrushElement> elements = new ArrayList<>();
    public boolean enabled;
    public int mode;
    public int nextIndex;

    public BrushLayer(Context context, EditorViewBase host) {
        super(context, host);
    }

    public void addElement(BrushElement element) {
        elements.add(element);
        currentElement = element;
    }

    public void refresh(boolean all) { notifyChanged(); }

    public void setDrawing(boolean drawing) {}

    public editor.EditorPanel overlay;

    public void setOverlay(editor.EditorPanel overlay) { this.overlay = overlay; }

    @Override
    public int getLayerType() { return 5; }
}
