package editor.layers;


/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class OverlayLayer {
    public interface Listener {}
}
