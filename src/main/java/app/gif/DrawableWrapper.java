package app.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public abstract class DrawableWrapper extends Drawable {
    public abstract Bitmap getBitmap();
}
