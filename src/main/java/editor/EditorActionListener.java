package editor;

/**
 * The editor host as a panel host (4th host interface, see EditorCallback4).
 */
public interface EditorActionListener {
}
