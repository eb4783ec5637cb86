package editor;

/**
 * The host seek bar listener handed to tool panels.
 */
public interface SeekBarListener extends EditorPanelCallback {
}
