package editor;

/**
 * A part of the editor host that EditorCallback hands to its panels.
 */
public interface BackgroundCloseListener {

    /** The background panel asks for the photo background. */
    void onBackground();
}
