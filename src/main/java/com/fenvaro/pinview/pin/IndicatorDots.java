/*
 * Draws pinLength circles centred as a row in the view. The first ones, up to the count last
 * passed to updateDot, are filled and the rest outlined. Each setter stores its value and calls
 * invalidate so onDraw repaints.
 */
package com.fenvaro.pinview.pin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of PIN dots: one dot per digit, filled for each digit entered so far.
 */
public class IndicatorDots extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pinLength = 4;
    private int indicatorType;
    private int filled;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2979FF"));
        // The 3 dp stroke is the outline width of unfilled dots.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        invalidate();
    }

    public void setIndicatorType(int indicatorType) {
        this.indicatorType = indicatorType;
        invalidate();
    }

    public int getFilledCount() {
        return filled;
    }

    /** Called by the keyboard with the number of digits entered. */
    public void updateDot(int length) {
        filled = length;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = 7 * density;
        float gap = 24 * density;
        // Row width is every dot's diameter plus the gaps: at density 1 with four dots, 4 * 14 + 3
        // * 24 = 128, so in a 200-pixel view the centres fall at 43, 81, 119 and 157.
        float total = pinLength * radius * 2 + (pinLength - 1) * gap;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pinLength; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
