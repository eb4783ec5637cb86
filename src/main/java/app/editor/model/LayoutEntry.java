package app.editor.model;

import app.collage.poster.LayoutTemplate;
import lantelix.PosterStickerState;

/**
 * One cover of the poster panel: the poster (its preview path is what the panel selects by), the
 * template laid out for it and the uri of the template's icon.
 */
public class LayoutEntry {
    public String uri;
    public LayoutTemplate template;
    public PosterStickerState poster;
}
