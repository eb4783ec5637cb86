package editor;

/**
 * Told by a poster layer when a cell is selected, long-pressed or the selection is cleared (the
 * editor's ElementCallback).
 */
public interface LayerListener {
}
