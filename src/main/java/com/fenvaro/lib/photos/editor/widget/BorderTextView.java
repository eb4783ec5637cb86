/*
 * A text view that can draw a stroked rectangle around itself, painted before the text so the text
 * stays on top. Border visibility and colour each have a setter that redraws at once, and the
 * stroke width comes from a dimension resource.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.lib.photos.editor.R;

public class BorderTextView extends AppCompatTextView {
    public Paint borderPaint;
    public boolean showBorder = false;
    public int borderColor = getResources().getColor(R.color.editor_colorPrimary);

    public BorderTextView(Context context) {
        this(context,null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int stroke_width = getResources().getDimensionPixelSize(R.dimen.editor_bg_border_size);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(stroke_width);
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Keeps the field and borderPaint in step, because onDraw reads only the paint.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The border is drawn before super.onDraw, so the text lands over it; the right and bottom
        // edges are pulled in one pixel because clip bounds exclude them.
        if (showBorder) {
            Rect rect = canvas.getClipBounds();
            rect.bottom--;
            rect.right--;
            canvas.drawRect(rect, borderPaint);
        }
        super.onDraw(canvas);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

}
