/*
 * Draws a circular focus ring at the last accepted tap while the base's focusing flag is set
 * through setFocusing. onTap stores the point whenever the base returns true, which includes taps
 * that the gesture listener consumed.
 */
package com.fenvaro.tucamera.views.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/** The focus touch layer with its focus ring, drawn while the camera focuses. */
public class LorviNiaVideoFocusTouchView extends LorviNiaVideoFocusTouchViewBase {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no tap has been accepted yet; onDraw checks this and draws nothing.
     */
    private float lastX = -1, lastY = -1;

    public LorviNiaVideoFocusTouchView(Context context) {
        this(context, null);
    }

    public LorviNiaVideoFocusTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, so drawing is turned on here for the ring to
        // appear.
        setWillNotDraw(false);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ring.setColor(0xFFFFD54F);
    }

    @Override
    public boolean onTap(float x, float y) {
        boolean focused = super.onTap(x, y);
        if (focused) {
            lastX = x;
            lastY = y;
        }
        return focused;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring radius is 36 dp; for example, 108 px at density 3.
        if (focusing && lastX >= 0) canvas.drawCircle(lastX, lastY, 36 * getResources().getDisplayMetrics().density, ring);
    }
}
