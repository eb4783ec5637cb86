package poster;

import android.content.Context;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class TextLayer {
    public final Context context;
    public final String text;
    public final int kind;
    public Object callback;

    public TextLayer(Context context, String text, int kind) {
        this.context = context;
        this.text = text;
        this.kind = kind;
    }
}
