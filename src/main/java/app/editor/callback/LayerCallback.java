package app.editor.callback;

/**
 * The editor host's listener that a dual-exposure layer's elements are handed when the layer is
 * added.
 */
public interface LayerCallback {
}
