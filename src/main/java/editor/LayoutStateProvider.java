package editor;

/**
 * The layer that lays out the single image (its canvas controller).
 */
public interface LayoutStateProvider extends CanvasController {
}
