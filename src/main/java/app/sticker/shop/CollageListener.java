package app.sticker.shop;

/**
 * Listener a free-background or sticker seed task is started with.
 */
public interface CollageListener {
}
