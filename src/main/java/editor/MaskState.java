package editor;

/**
 * The text style part of the editor host.
 */
public interface MaskState extends TextStyleState {
}
