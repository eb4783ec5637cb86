package editor;

/**
 * A tool panel the host keeps as its overlay.
 */
public interface EditorPanel extends PanelListener {
}
