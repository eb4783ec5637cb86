/*
 * Keeps its texts in the base list, so the base layer draws, lays out and hit-tests them. Adding a
 * text lays it out and selects it, which puts that text in the edited state and every other
 * element back to normal.
 */
package editor.layers;

import android.content.Context;
import android.util.JsonWriter;

import java.io.IOException;

import app.editor.EditorViewBase;
import app.editor.layer.FontLoader;
import editor.EditorPanel;

/**
 * The text layer: its texts (FontLoader elements), the one being edited, and whether it takes
 * gestures. Written as "Text" with the texts under "TextElement".
 */
public class EditItem extends BaseTextLayer {
    public boolean enabled;
    private FontLoader fontLoader;
    public EditorPanel overlay;

    public EditItem(Context context, EditorViewBase host) {
        super(context, host);
    }

    public void addElement(FontLoader loader) {
        texts.add(loader);
        fontLoader = loader;
        layoutElement(loader);
        select(loader);
    }

    public FontLoader getFontLoader() { return fontLoader; }

    /**
     * A null loader only clears the remembered text; the current selection stays as it was.
     */
    public void setFontLoader(FontLoader loader) {
        fontLoader = loader;
        if (loader != null) {
            select(loader);
        }
    }

    public void setOverlay(EditorPanel overlay) { this.overlay = overlay; }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value("Text");
        writer.name("TextElement").beginArray();
        // Every entry of texts must be a FontLoader, or the cast throws.
        for (Object text : texts) {
            ((FontLoader) text).serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public int getLayerType() { return 4; }
}
