package app.brush;

import android.graphics.drawable.Drawable;

/**
 * frameCount is stored apart from frames and is not tied to its length.
 */
public class MagicItem {
    public int duration;
    public int frameCount;
    public Drawable[] frames;
}
