package sticker.listener;

/**
 * Told when the sticker panel's tab row collapses.
 */
public interface TabListener {
    void collapse();
}
