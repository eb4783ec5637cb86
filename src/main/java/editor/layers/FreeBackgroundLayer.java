package editor.layers;

import android.content.Context;
import android.net.Uri;

import app.editor.EditorViewBase;
import app.filter.ResultCallback;
import app.pipeline.PipelineCallback;
import app.pipeline.PipelineRequest;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class FreeBackgroundLayer extends BaseLayer implements ResultCallback<Object>, PipelineCallback {
    public int color;
    public boolean customImage;
    public int mode;
    public String path;
    public int pathMode;
    public int radius;
    public float scale;
    public boolean showColor;
    public String uri;

    public FreeBackgroundLayer(Context context, EditorViewBase editorView) { super(context, editorView); }

    public PipelineRequest createTaskFromUri(Uri uri) { return null; }
    public PipelineRequest createTaskFromPath(String path) { return null; }
    public void setColor(int color) { this.color = color; }
    public void setPath(String path) { this.path = path; }
    public void setShowColor(boolean showColor) { this.showColor = showColor; }
    @Override public void onResult(Object result) { notifyChanged(); }
    @Override public void onStart(PipelineRequest request) {}
    @Override public void onFinish(PipelineRequest request) {}
    @Override public int getLayerType() { return 1; }
}
