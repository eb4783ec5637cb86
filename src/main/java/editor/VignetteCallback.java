package editor;

/**
 * Vignette strength from the vignette panel.
 */
public interface VignetteCallback extends ItemPresenter {
    void onProgressChanged(int progress, boolean fromUser);
}
