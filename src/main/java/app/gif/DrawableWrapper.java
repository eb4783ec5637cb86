package app.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Named by the editor's first-commit code and held by no file: written from its callers, with only the members they use.
 */
public abstract class DrawableWrapper extends Drawable {
    public abstract Bitmap getBitmap();
}
