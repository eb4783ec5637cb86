package selection;

/**
 * The sticker panel (StickerFragment) as the sticker layer holds it, to tell it when a sticker is moved.
 */
public interface StickerSelection {
}
