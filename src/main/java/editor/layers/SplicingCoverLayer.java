package editor.layers;

import poster.TextLayer;

import app.collage.layout.Layout2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import app.editor.EditorViewBase;
import app.editor.layer.ImageLayer;
import java.util.List;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class SplicingCoverLayer extends BaseLayer {
    public SplicingCoverLayer(Context context, EditorViewBase editorView) { super(context, editorView); }
    public TextLayer createTextLayer(String sampleText) { return null; }
    public void notifyChanged() {}
    public void setText(String p0) {}
    public void updateText(String text) {}
    public boolean animating;
    public boolean customImage;
    public List<ImageLayer> elements;
    public boolean highlightEnabled;
    public Paint highlightPaint;
    public Layout2 layout;
    public int maxHeight;
    public int maxLength;
    public RectF originBounds;
    public String path;
    public float scale;
    public boolean templateMode;
    public String uri;
    public boolean useTemplates;
    public interface SplicingListener {}
    @Override
    public int getLayerType() { return 3; }
}
