package templates;

import android.content.Context;

import app.editor.core.Operation;

/**
 * Named by the editor's first-commit code and held by no file: written from its callers, with only the members they use.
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
