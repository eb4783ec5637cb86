package editor;

/**
 * A part of the editor host that EditorCallback hands to its panels.
 */
public interface ToolPanelState {
}
