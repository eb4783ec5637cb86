/*
 * Draws a rule-of-thirds grid of two horizontal and two vertical lines, only while guidesVisible
 * is true. setGuidesLine toggles the flag and requests a redraw. The paint is created on the first
 * visible draw with the resource line colour and width.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.tucamera.R;

/**
 * 网格线视图
 */
public class GuideLineView extends View {

    public Paint linePaint;
    public float lineWidth;
    public boolean guidesVisible = false;

    public GuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = context.getResources().getDimension(R.dimen.guide_line_width);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guidesVisible) {
            if (linePaint == null) {
                linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                linePaint.setColor(getResources().getColor(R.color.guide_line_color));
                linePaint.setStrokeWidth(lineWidth);
            }

            final Paint paint = linePaint;
            final int width = getWidth();
            final int height = getHeight();
            // Integer division: width 1080 gives lines at 360 and 720, and for 1081 the spare
            // pixel goes to the last column.
            final int columnWidth = width / 3;
            final int rowHeight = height / 3;
            canvas.drawLine(0, rowHeight, width, rowHeight, paint);
            canvas.drawLine(0, 2 * rowHeight, width, 2 * rowHeight, paint);
            canvas.drawLine(columnWidth, 0, columnWidth, height, paint);
            canvas.drawLine(columnWidth * 2, 0, columnWidth * 2, height, paint);
        }
    }


    public void setGuidesLine(boolean visible) {
        this.guidesVisible = visible;
        // postInvalidate lets the toggle be called from any thread.
        postInvalidate();
    }
}
