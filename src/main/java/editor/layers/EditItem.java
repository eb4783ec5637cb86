package editor.layers;

import android.content.Context;

import app.editor.EditorViewBase;
import app.editor.layer.FontLoader;
import editor.EditorPanel;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class EditItem extends BaseTextLayer {
    public boolean enabled;
    private FontLoader fontLoader;
    public EditorPanel overlay;

    public EditItem(Context context, EditorViewBase host) {
        super(context, host);
    }

    public void addElement(FontLoader loader) { texts.add(loader); fontLoader = loader; }
    public FontLoader getFontLoader() { return fontLoader; }
    public void setFontLoader(FontLoader loader) { fontLoader = loader; }
    public void setOverlay(EditorPanel overlay) { this.overlay = overlay; }

    @Override
    public int getLayerType() { return 4; }
}
