package editor.layers;

import android.content.Context;
import androidx.annotation.NonNull;
import app.editor.layer.CanvasBoundsLayer;
import app.filter.EditorHost;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class FreeCropLayer extends BaseTextLayer {
    public editor.EditorPanel overlay;
    public void setOverlay(editor.EditorPanel overlay) { this.overlay = overlay; }
    public FreeCropLayer(Context context, app.editor.EditorViewBase editorHost) { super(context, editorHost); }
    public void setTransformView(CanvasBoundsLayer p0) {}
    @Override
    public int getLayerType() { return 3; }
}
