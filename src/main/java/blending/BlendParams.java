package blending;

/**
 * A blend-mode choice of the dual-exposure panel: the mode's index (normal, screen, lighten,
 * darken, overlay, add, multiply).
 */
public class BlendParams {
    public int mode;
}
