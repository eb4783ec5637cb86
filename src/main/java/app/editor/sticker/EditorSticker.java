package app.editor.sticker;

import lantelix.ShopStickerTiming;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class EditorSticker {
    public EditorSticker(long id, String downloadType, String fileName) {}
    public EditorSticker(ShopStickerTiming shopStickerTiming) {}

}
