package app.sticker.config;

/**
 * Listener the splicing seed task is started with.
 */
public interface SplicingListener {
}
