package editor.layers;

import app.collage.poster.LayoutTemplate;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import app.editor.EditorViewBase;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class PosterBackgroundLayer extends BaseLayer {
    public PosterBackgroundLayer(Context context, EditorViewBase model) { super(context, model); }
    public void invalidateLayer() {}
    public void setSelectedText(String text) {}
    public void setText(String p0) {}
    public boolean animating;
    public Context context;
    public boolean customImage;
    public Paint fillPaint;
    public int freeBgPosition;
    public int freeColorPosition;
    public String freePath;
    public int freeRadius;
    public boolean hideEmptyText;
    public boolean isCustomImage;
    public boolean isShowColor;
    public int maxLength;
    public RectF originRect;
    public String path;
    public LayoutTemplate poster;
    public float scale;
    public boolean showBorders;
    public String uri;
    @Override
    public int getLayerType() { return 3; }
}
