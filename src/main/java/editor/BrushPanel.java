package editor;

/**
 * A panel that shows the undo/redo state of the strokes it edits.
 */
public interface BrushPanel {
    void updateHistory(int historyState);
}
