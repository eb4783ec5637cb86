package editor;

/**
 * Callback of an open panel.
 */
public interface PanelCallback {
}
