package editor;

/**
 * The save panel as the editor host holds it.
 */
public interface SaveCallback {
}
