package editor;

/**
 * The mirror/flip part of the editor host.
 */
public interface MaskListener extends FlipState {
}
