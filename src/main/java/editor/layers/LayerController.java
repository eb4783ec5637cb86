package editor.layers;

import app.editor.layer.ImageLayer;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import android.graphics.RectF;

import app.collage.layout.Layout2;


/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class LayerController extends BaseLayer implements editor.ImageFilterSource {
    public LayerController(android.content.Context context, app.editor.EditorViewBase host) { super(context, host); }
    @Override public int getLayerType() { return 3; }
    @Override public java.util.List<app.filter.PresetTask> buildFilterItems(java.util.List<androidx.core.util.Pair<Class<? extends com.fenvaro.photos.imagefilters.ImageFilter>, ? extends params.FilterParameter>> params, boolean revert) { return new java.util.ArrayList<>(); }
    @Override public java.util.List<image.pool.BitmapHolder> getPreviewItems() { return new java.util.ArrayList<>(); }
    @Override public java.util.List<android.net.Uri> getUris() { return imageUris; }
    public void applyLayout(Layout2 p0, boolean p1) {}
    public void cancel() {}
    public void clearSelection() {}
    public float getPaddingTop() { return 0f; }
    public boolean isAttachedTo(PhotoEditorActivity p0) { return false; }
    public boolean swapSelected(PhotoEditorActivity p0) { return false; }
    public ImageLayer activeElement;
    public RectF bounds;
    public link.ImageSize canvasSize;
    public java.util.List<ImageLayer> elements;
    public boolean enabled;
    public boolean hidden;
    public boolean hitSelected;
    public java.util.List<android.net.Uri> imageUris = new java.util.ArrayList<>();
    public java.util.List<ImageLayer> layers;
    public splicing.SplicingLayout layout;
    public ImageLayer current;
    public boolean imageReplaced;
    public Object pendingReplacement;
    public boolean ready;
    public boolean scrollLocked;
    public int spacing;
    public ImageLayer targetElement;
    public boolean useTemplates;
}
