/*
 * Holds an item's look: background drawables, colour, size, spacing and enabled flag, with no
 * behaviour of its own.
 */
package app.ui.widget;

import android.graphics.drawable.Drawable;

public class ItemStyle {
    public Drawable background;
    public Drawable selectedBackground;
    public int color;
    public int width;
    public int height;
    public int margin;
    public int padding;
    public boolean enabled;
}
