package editor.layers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.editor.EditorViewBase;
import app.editor.layer.EditorStickerView;
import editor.EditorPanel;
import selection.StickerSelection;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class StickerLayer extends BaseTextLayer {
    public boolean autoPosition;
    public float initialX;
    public float initialY;
    public boolean needsLoading;
    public boolean rendered;
    public final List<Object> stickers = new ArrayList<>();
    public StickerSelection selection;
    public EditorPanel overlay;

    public StickerLayer(Context context, EditorViewBase host) {
        super(context, host);
    }

    public void addElement(EditorStickerView sticker) { stickers.add(sticker); }
    public void setStickerSelection(StickerSelection selection) { this.selection = selection; }
    public void setOverlay(EditorPanel overlay) { this.overlay = overlay; }

    @Override
    public int getLayerType() { return 6; }
}
