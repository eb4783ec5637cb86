/*
 * Draws, in order, a filled background circle, the icon tinted to one colour and inset to the
 * middle, and a ring arc from twelve o'clock whose sweep is value over maxValue of a full turn.
 * Each setter stores its value and calls invalidate so onDraw repaints.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import editor.EditorCallback;

/**
 * A tune item's icon: the tool icon inside a circle whose ring shows the tool's value (from the
 * middle for values that go both ways). Selected items draw the ring in the progress colour.
 */
public class ProgressView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private Drawable icon;
    private int maxValue = 100;
    private float value;
    private boolean selected;
    private int progressColor = 0xFF26A69A;
    private int reverseProgressColor = Color.WHITE;
    private int iconColor = Color.WHITE;
    private EditorCallback.BackgroundMode typeStyle = EditorCallback.BackgroundMode.DEFAULT;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0x33000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Four density-independent pixels, converted once to pixels.
        ringPaint.setStrokeWidth(4f * getResources().getDisplayMetrics().density);
    }

    public void setCircleBgColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setReverseProgressColor(int color) {
        reverseProgressColor = color;
        invalidate();
    }

    public void setStyleIconColor(int color) {
        iconColor = color;
        invalidate();
    }

    public void setTypeStyle(EditorCallback.BackgroundMode style) {
        typeStyle = style;
        invalidate();
    }

    public void setResource(int resId) {
        // A zero id clears the icon.
        icon = resId != 0 ? getContext().getResources().getDrawable(resId, null) : null;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setSelect(boolean select) {
        selected = select;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The stroke width is taken off the radius so the ring fits in the view: a 48 px view with
        // an 8 px stroke gives r = 16.
        float r = Math.min(w, h) / 2f - ringPaint.getStrokeWidth();
        canvas.drawCircle(w / 2f, h / 2f, r, circlePaint);
        if (icon != null) {
            // Half the radius is inset on each side, so the icon fills a centred square of side r,
            // 16 px for r = 16.
            int inset = (int) (r * 0.5f);
            icon.setBounds((int) (w / 2f - r + inset), (int) (h / 2f - r + inset), (int) (w / 2f + r - inset), (int) (h / 2f + r - inset));
            // SRC_IN keeps the icon's shape and paints it in one colour, the progress colour when
            // selected.
            icon.setColorFilter(new PorterDuffColorFilter(selected ? progressColor : iconColor, PorterDuff.Mode.SRC_IN));
            icon.draw(canvas);
        }
        // A zero value draws no ring, and a non-positive maxValue skips it, which also avoids
        // dividing by zero.
        if (value != 0 && maxValue > 0) {
            ringRect.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
            ringPaint.setColor(selected ? progressColor : reverseProgressColor);
            // -90 starts at the top; a value of 25 out of 100 sweeps 90 degrees, to three o'clock.
            canvas.drawArc(ringRect, -90f, 360f * value / maxValue, false, ringPaint);
        }
    }
}
