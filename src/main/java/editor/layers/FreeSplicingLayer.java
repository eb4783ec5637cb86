package editor.layers;

import app.editor.layer.MirrorImageLayer;

import android.content.Context;
import android.net.Uri;
import androidx.annotation.NonNull;
import app.filter.EditorHost;
import java.util.List;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class FreeSplicingLayer extends BaseTextLayer implements editor.ImageFilterSource {
    @Override public java.util.List<app.filter.PresetTask> buildFilterItems(java.util.List<androidx.core.util.Pair<Class<? extends com.fenvaro.photos.imagefilters.ImageFilter>, ? extends params.FilterParameter>> params, boolean revert) { return new java.util.ArrayList<>(); }
    @Override public java.util.List<image.pool.BitmapHolder> getPreviewItems() { return new java.util.ArrayList<>(); }
    @Override public java.util.List<android.net.Uri> getUris() { return new java.util.ArrayList<>(); }
    public FreeSplicingLayer(Context context, app.editor.EditorViewBase editorHost) { super(context, editorHost); }
    public void cancel() {}
    public java.util.List<Object> elements;
    public List<Uri> imageUris;
    public List<app.editor.layer.MirrorImageLayer> layers = new java.util.ArrayList<>();
    public MirrorImageLayer mirror;
    public boolean splicingEnabled;
    @Override
    public int getLayerType() { return 3; }
}
