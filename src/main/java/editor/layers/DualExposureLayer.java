package editor.layers;

import android.content.Context;
import app.filter.EditorHost;
import java.util.List;

/**
 * Placeholder with the members the editor host calls, until the full tool (waiting in pending/) compiles.
 */
public class DualExposureLayer extends BaseLayer {
    public DualExposureLayer(Context context, app.editor.EditorViewBase editorHost) { super(context, editorHost); }
    public java.util.List<Object> blends;
    public boolean renderable;
    @Override
    public int getLayerType() { return 3; }
}
