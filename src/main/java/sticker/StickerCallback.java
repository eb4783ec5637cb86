package sticker;

/**
 * The editor host as the sticker panel sees it.
 */
public interface StickerCallback {
}
