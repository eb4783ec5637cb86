package editor;

import app.collage.poster.LayoutTemplate;

/**
 * Poster template panel: close, and a template picked.
 */
public interface PosterTemplateListener {
    void onClose(boolean dismissed);

    void onTemplateSelected(LayoutTemplate template, String name, int index);
}
