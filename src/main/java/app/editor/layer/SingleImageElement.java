package app.editor.layer;

import android.graphics.RectF;

import image.pool.BitmapHolder;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class SingleImageElement {
    public int borderColor;
    public float scale = 1f;
    public final RectF viewBounds = new RectF();
    public BitmapHolder resource;

    public void refreshBorder() {}
}
