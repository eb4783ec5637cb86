package elements;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import app.editor.layer.BlendLayer;

/**
 * The blend of a dual-exposure picture: its mode (an index into xfermodes, in the order of the
 * panel's modes: normal, screen, lighten, darken, overlay, add, multiply), its alpha (0-255) and
 * the paint that draws the picture with both.
 */
public class BlendElement {
    public final BlendLayer owner;
    public int alpha = 255;
    public int blendMode;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public boolean previewing;
    public final Xfermode[] xfermodes = {
            null, new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
            new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN), new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
            new PorterDuffXfermode(PorterDuff.Mode.OVERLAY), new PorterDuffXfermode(PorterDuff.Mode.ADD),
            new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)};

    public BlendElement(BlendLayer owner) {
        this.owner = owner;
    }

    public void setBlendMode(int mode) {
        blendMode = mode;
        paint.setXfermode(xfermodes[mode]);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    /** Redraws the layer that shows this blend. */
    public void invalidateElement() {
        if (owner != null) {
            owner.refreshLayer();
        }
    }
}
