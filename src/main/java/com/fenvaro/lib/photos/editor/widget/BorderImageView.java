/*
 * An image button that can outline itself with a stroked rectangle in the editor theme colour. The
 * border is drawn over the image after normal rendering, and setShowBorder turns it on or off and
 * redraws.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.fenvaro.lib.photos.editor.R;

public class BorderImageView extends AppCompatImageButton {
    public boolean showBorder = false;
    public Paint borderPaint;
    /**
     * Copied into borderPaint once in the constructor, so later writes to this field do not reach
     * the paint.
     */
    public int borderColor = getResources().getColor(R.color.editor_theme_color);

    public BorderImageView(Context context) {
        this(context,null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int stroke_width = getResources().getDimensionPixelSize(R.dimen.editor_bg_border_size);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(stroke_width);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            Rect rect = canvas.getClipBounds();
            // Clip bounds exclude their right and bottom edges, so pulling them in one pixel keeps
            // those sides of the stroke visible.
            rect.bottom--;
            rect.right--;
            canvas.drawRect(rect, borderPaint);
        }
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

}
