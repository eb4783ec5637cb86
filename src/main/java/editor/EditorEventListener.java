package editor;

/**
 * Editor events with no listener by default.
 */
public interface EditorEventListener {
}
