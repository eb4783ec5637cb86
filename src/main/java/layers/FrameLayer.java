package layers;

import android.content.Context;
import android.graphics.RectF;

import app.editor.EditorViewBase;
import app.collage.layout.SplicingTemplate;
import editor.layers.BaseLayer;
import templates.TemplateOperation;

/**
 * A frame layer (layer type 3) that the editor hides and shows with the sticker and text layers; nothing creates one,
 * and nothing calls setFrame or createOperation.
 */
public class FrameLayer extends BaseLayer {
    public RectF bounds;
    public boolean editing;
    public String key;
    public Listener listener;
    public int maxHeight;

    public FrameLayer(Context context, EditorViewBase host) {
        super(context, host);
    }

    public TemplateOperation createOperation(String key) { return new TemplateOperation(context, key, 0); }

    public void setFrame(SplicingTemplate frame) {}

    @Override public int getLayerType() { return 3; }

    public interface Listener {}
}
