/*
 * Clips its children to a rounded rectangle inside its padding, with corners of radius 20 pixels
 * unless setRound changes it.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CornersLinearLayout extends RelativeLayout {

    public float radius = 20f;
    public Path clipPath;

    public CornersLinearLayout(Context context) {
        this(context, null);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipPath = new Path();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Only children are clipped, because View.draw paints this layout's background before
        // dispatchDraw. A radius of zero or below skips clipping, and the path is rebuilt on each
        // draw to follow size and padding.
        if (radius > 0) {
            clipPath.reset();
            RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Does not redraw; the new radius applies on the next draw.
     */
    public void setRound(float r) {
        this.radius = r;
    }
}
