package editor;

/**
 * The splicing settings part of the editor host.
 */
public interface EditorSettings extends SplicingState {
}
