package editor;

/**
 * The filter panel as the host reads it for the intensity seek bar (same object as AdjustListener).
 */
public interface CropListener extends AdjustListener {
}
