package sticker;

/**
 * The editor host as the sticker panel sees it.
 */
public interface StickerCallback {

    /** A sticker picked in the sticker panel is added to the picture. */
    void addSticker(lantelix.ShopStickerTiming sticker);
}
