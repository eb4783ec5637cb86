package editor.layers;

import android.content.Context;
import android.util.JsonWriter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.editor.EditorViewBase;
import app.editor.layer.BaseTransformView;
import app.editor.layer.EditorStickerView;
import editor.EditorPanel;
import selection.StickerSelection;
import sticker.listener.TabListener;

/**
 * A layer of stickers placed from the sticker panel. Each sticker is an EditorStickerView that is
 * moved, scaled, turned and deleted by hand; moving one tells the panel (the sticker selection)
 * to fold its tabs. Written as "StickerLayer" with the stickers under "StickerElement".
 */
public class StickerLayer extends BaseTextLayer {
    /** New stickers are placed by the layer (false: at initialX/initialY). */
    public boolean autoPosition = true;
    public float initialX;
    public float initialY;
    /** New stickers load their picture through the pipeline. */
    public boolean needsLoading = true;
    public boolean rendered = true;
    public final List<Object> stickers = new ArrayList<>();
    public final List<EditorStickerView> elements = new ArrayList<>();
    public StickerSelection selection;
    public EditorPanel overlay;

    public StickerLayer(Context context, EditorViewBase host) {
        super(context, host);
    }

    /** The placed sticker views: those added by hand and those read back from a project. */
    @Override
    public List<?> getElements() {
        List<Object> views = new ArrayList<>(elements);
        for (Object item : stickers) {
            if (item instanceof EditorStickerView && !views.contains(item)) {
                views.add(item);
            }
        }
        return views;
    }

    public void addElement(EditorStickerView sticker) {
        elements.add(sticker);
        attach(sticker);
        layoutElement(sticker);
        select(sticker);
    }

    @Override
    public void onSingleTap(BaseTransformView element) {
        elements.remove(element);
        stickers.remove(element);
        if (element instanceof EditorStickerView) {
            stickers.remove(((EditorStickerView) element).stickerData);
        }
        super.onSingleTap(element);
    }

    public void setStickerSelection(StickerSelection selection) {
        this.selection = selection;
        for (Object item : getElements()) {
            attach((EditorStickerView) item);
        }
    }

    private void attach(EditorStickerView sticker) {
        if (selection instanceof TabListener) {
            sticker.listenerRef = new WeakReference<>((TabListener) selection);
        }
    }

    public void setOverlay(EditorPanel overlay) { this.overlay = overlay; }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value("StickerLayer");
        writer.name("StickerElement").beginArray();
        for (Object item : getElements()) {
            ((EditorStickerView) item).serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public int getLayerType() { return 6; }
}
