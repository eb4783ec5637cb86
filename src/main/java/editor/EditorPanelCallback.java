package editor;

/**
 * The seek bar and buttons of the host that a tool panel drives.
 */
public interface EditorPanelCallback extends ColorParams {
    void onSeekBarVisibilityChanged(boolean show);

    void onProgressChanged(boolean update, int progress);

    void onSeekBarStateChanged(boolean enabled, boolean showHint, boolean whiteBalance);
}
