package templates;

import android.content.Context;

import app.editor.core.Operation;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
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
