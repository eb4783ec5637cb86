package editor.layers;

import app.filter.LayerStack;

import e5.LayoutTemplate;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import app.editor.EditorViewBase;
import app.editor.layer.TransformLayer;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import java.util.List;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class PosterLayer extends BaseLayer implements editor.ImageFilterSource {
    @Override public java.util.List<app.filter.PresetTask> buildFilterItems(java.util.List<androidx.core.util.Pair<Class<? extends com.fenvaro.photos.imagefilters.ImageFilter>, ? extends params.FilterParameter>> params, boolean revert) { return new java.util.ArrayList<>(); }
    @Override public java.util.List<image.pool.BitmapHolder> getPreviewItems() { return new java.util.ArrayList<>(); }
    @Override public java.util.List<android.net.Uri> getUris() { return new java.util.ArrayList<>(); }
    public PosterLayer(Context context, EditorViewBase viewBase) { super(context, viewBase); }
    public void cancel() {}
    public void deselectAll() {}
    public void setTemplate(LayoutTemplate p0) {}
    public boolean swapSelected(PhotoEditorActivity editor) { return false; }
    public RectF bounds;
    public Context context;
    public boolean editing;
    public List<TransformLayer> elements;
    public boolean hitSelected;
    public List<Uri> imageUris;
    public Object key;
    public java.util.List<Object> layers;
    public Listener listener;
    public Object pendingReplacement;
    public LayoutTemplate poster;
    public boolean ready;
    public TransformLayer selected;
    public boolean swapPending;
    public Object targetElement;
    public interface Listener {}
    @Override
    public int getLayerType() { return 1; }
}
