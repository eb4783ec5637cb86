package editor;

import app.collage.layout.Layout2;

/**
 * Splicing layout panel: close, and a layout picked.
 */
public interface SplicingLayoutListener {
    void onClose(boolean dismissed);

    void onLayoutSelected(Layout2 layout, String filterName, int index, boolean scrollToTop);
}
