package editor.layers;

import android.content.Context;
import android.net.Uri;
import app.editor.EditorViewBase;
import app.editor.layer.ImageOverlay;
import app.editor2.Layout2;
import app.editor2.Shape;
import image.pool.ImageCache;
import java.util.List;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class CollageLayer extends BaseLayer implements editor.Adjustable, editor.ImageFilterSource {
    public boolean swapPending;
    public void deselectAll() {}
    @Override public void setRange(int range) {}
    @Override public void setSelection(int selection) {}
    @Override public void setValue(int value) {}
    @Override public int getValue() { return 0; }
    @Override public java.util.List<app.filter.PresetTask> buildFilterItems(java.util.List<androidx.core.util.Pair<Class<? extends com.fenvaro.photos.imagefilters.ImageFilter>, ? extends params.FilterParameter>> params, boolean revert) { return new java.util.ArrayList<>(); }
    @Override public java.util.List<image.pool.BitmapHolder> getPreviewItems() { return new java.util.ArrayList<>(); }
    @Override public java.util.List<android.net.Uri> getUris() { return imageUris; }
    public CollageLayer(Context context, EditorViewBase editorViewBase) { super(context, editorViewBase); }
    public void applyLayerState(Layout2 collageParam) {}
    public void cancel() {}
    public void cancelEditing() {}
    public void clearSelection() {}
    public void refreshElements() {}
    public boolean swapElements(ImageCache imageCache) { return false; }
    public ImageOverlay activeElement;
    public Object callback;
    public boolean canRender;
    public List<ImageOverlay> elements;
    public int filletBorderSize;
    public boolean fitToBounds;
    public boolean hitSelected;
    public boolean imageReplaced;
    public List<Uri> imageUris = new java.util.ArrayList<>();
    public int innerBorderSize;
    public float layerHeight;
    public collage.CollageLayout layerState;
    public float layerWidth;
    public java.util.List<Object> layers;
    public boolean needsRescale;
    public int outerBorderSize;
    public Object pendingReplacement;
    public int reservedA;
    public Object targetElement;
    @Override
    public int getLayerType() { return 2; }
}
