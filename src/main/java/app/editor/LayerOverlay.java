package app.editor;

/**
 * A view drawn over the editor's canvas and sized with it (the crop frame).
 */
public interface LayerOverlay {
}
