package editor.layers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.editor.EditorViewBase;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public abstract class BaseTextLayer extends BaseLayer {
    public final List<Object> texts = new ArrayList<>();

    public BaseTextLayer(Context context, EditorViewBase host) {
        super(context, host);
    }
}
