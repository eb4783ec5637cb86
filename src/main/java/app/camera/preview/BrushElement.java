package app.camera.preview;

import java.util.ArrayList;
import java.util.List;


import app.editor.layer.ElementBase;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.ProcessStage;
import editor.layers.BaseTextLayer;
import editor.layers.BrushLayer;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BrushElement implements ElementBase<Object> {
    public final BaseTextLayer layer;
    public final int layerId;
    public int state;
    public JSONObject brushParams;
    public boolean editable;
    public boolean editing;
    public boolean enabled = true;
    public boolean magicMode;
    public float[] points = new float[2];
    public List<Object> redoStrokes;
    public int shapeType;
    public List<Object> strokes = new ArrayList<>();
    public String text;
    public int undoCount;

    public BrushElement(BaseTextLayer layer, int layerId) {
        this.layer = layer;
        this.layerId = layerId;
    }

    public Object deserialize(JSONObject json, ProcessStage stage) { return null; }
    public void invalidate() { layer.notifyChanged(); }
    public void recalculate() {}
    public void setBrushSize(int size) {}
    public void setColor(int color) {}
    public void setEraseMode(boolean erase) {}
    @Override public int getState() { return state; }
    @Override public void setState(int state) { this.state = state; }
    public boolean visitIfEditable(BrushLayer brush) { return editable; }

    public interface BrushListener {
        void onDrawingStateChanged(boolean enable);

        void onFocusMoved(float x, float y, boolean show);

        void onStepChanged(int step);
    }
}
