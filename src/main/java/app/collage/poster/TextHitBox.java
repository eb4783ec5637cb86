package app.collage.poster;

import android.graphics.RectF;

/**
 * Where a poster text was last drawn, so a tap can find the text to edit.
 */
public class TextHitBox {
    public PosterText source;
    public RectF bounds;
}
