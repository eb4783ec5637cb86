package editor;

/**
 * The editor host as a panel host (see EditorPanelHost).
 */
public interface EditorActionListener {
}
