package templates;

import android.content.Context;

import app.editor.core.Operation;

/**
 * A splicing cover applied to its layer, as an entry of the editor's operation list: the cover's key and the layer.
 */
public class TemplateOperation extends Operation {
    public final Context context;
    public final String key;
    public final int index;

    public TemplateOperation(Context context, String key, int index) {
        this.context = context;
        this.key = key;
        this.index = index;
    }
}
