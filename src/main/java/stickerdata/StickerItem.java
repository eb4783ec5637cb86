package stickerdata;

/** An entry of a sticker page. */
public abstract class StickerItem {
}
