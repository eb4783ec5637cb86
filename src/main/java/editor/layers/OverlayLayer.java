package editor.layers;


/**
 * An overlay layer, here only for its Listener: the type of the editor's overlayListener, which has no methods and
 * which nothing reads.
 */
public class OverlayLayer {
    public interface Listener {}
}
