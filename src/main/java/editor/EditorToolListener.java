package editor;

/**
 * The collage/poster/splicing tool panels the category list opens and closes on the editor host.
 */
public interface EditorToolListener {

    void showSplicingPanel(boolean isCollage);

    void toggleRatioPanel();

    void toggleBorderPanel();

    void showPosterPanel(boolean isPoster);

    void toggleLayoutPanel();

    void toggleEditorLayoutPanel();
}
