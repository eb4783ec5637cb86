package editor;

/**
 * The filter panel as the editor host holds it; the intensity seek bar reaches the panel through it.
 */
public interface AdjustListener {
}
