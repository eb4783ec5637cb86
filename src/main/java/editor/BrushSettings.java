package editor;

/**
 * The brush settings part of the editor host.
 */
public interface BrushSettings extends EditorInfoHolder {
}
