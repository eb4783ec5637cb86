package editor;

import app.collage.layout.SplicingTemplate;

/**
 * Splicing layout panel: close, and a layout picked.
 */
public interface SplicingLayoutListener {
    void onClose(boolean dismissed);

    void onLayoutSelected(SplicingTemplate layout, String filterName, int index, boolean scrollToTop);
}
