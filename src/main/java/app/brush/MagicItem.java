package app.brush;

import android.graphics.drawable.Drawable;

/**
 * frameCount is stored apart from frames and is not tied to its length.
 */
public class MagicItem {
    public int duration;
    public int frameCount;
    public Drawable[] frames;
    /** The icon in the magic brush list, and its badge: 0 none, 1 text, 2 colour. */
    public int iconRes;
    public int type;
}
