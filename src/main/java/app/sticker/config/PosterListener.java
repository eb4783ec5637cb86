package app.sticker.config;

/**
 * Listener the poster seed task is started with.
 */
public interface PosterListener {
}
