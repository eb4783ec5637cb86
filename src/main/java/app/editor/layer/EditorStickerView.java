package app.editor.layer;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;

import app.editor.sticker.EditorSticker;
import app.filter.ResultCallback;
import editor.layers.BaseTextLayer;
import editor.layers.StickerLayer;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class EditorStickerView implements ElementBase<Object>, ResultCallback<Drawable> {
    public final BaseTextLayer layer;
    public EditorSticker stickerData;
    public boolean autoPosition;
    public float centerX;
    public float centerY;
    public boolean customPosition;
    public boolean hasCollage;
    public int state;
    public Drawable drawable;

    public EditorStickerView(BaseTextLayer layer, EditorSticker stickerData) {
        this.layer = layer;
        this.stickerData = stickerData;
    }

    public static EditorStickerView fromJson(StickerLayer layer, JSONObject obj) { return new EditorStickerView(layer, null); }
    @Override public int getState() { return state; }
    @Override public void setState(int state) { this.state = state; }
    @Override public void onResult(Drawable result) { drawable = result; layer.notifyChanged(); }
}
