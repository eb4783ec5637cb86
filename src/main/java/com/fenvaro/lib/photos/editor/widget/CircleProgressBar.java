/*
 * A circular progress indicator. Each draw paints a full ring in defaultColor, then an arc in
 * paintColor covering progress out of maxProgress, clockwise from twelve o'clock, inside the
 * largest square at the view's top-left. Stroke width and progress colour can come from XML
 * attributes. The colour and maximum setters do not redraw, so their values show on the next
 * invalidation, such as one from setProgress.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.lib.photos.editor.R;

public class CircleProgressBar extends View {
    public RectF mArcRect;
    public Paint mPaint;
    public int maxProgress = 100;
    public int progress = 0;
    public float strokeWidth = 20;
    public int paintColor;
    public int defaultColor;

    public CircleProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 20;
        paintColor = Color.parseColor("#ffffff");
        defaultColor = Color.parseColor("#ffffff");
        if (attrs != null) {
            final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.editor_circle_progress_bar);
            // getDimension already converts to pixels; defaultColor has no attribute and stays
            // white until setDefaultColor is called.
            strokeWidth = obtainStyledAttributes.getDimension(R.styleable.editor_circle_progress_bar_editorCircleWidth, strokeWidth);
            paintColor = obtainStyledAttributes.getColor(R.styleable.editor_circle_progress_bar_editorCircleColor, paintColor);
            obtainStyledAttributes.recycle();
        }
        mArcRect = new RectF();
        mPaint = new Paint();
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getPaintColor() {
        return paintColor;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        final int minSize = this.getHeight();
        // n is the shorter side and both branches set width to it, so a 300×200 view draws its
        // ring in a 200-pixel square.
        int n = width;
        if (width != minSize) {
            n = Math.min(width, minSize);
            width = n;
        } else {
            width = minSize;
        }
        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(this.defaultColor);
        canvas.drawColor(Color.TRANSPARENT);
        this.mPaint.setStrokeWidth(this.strokeWidth);
        this.mPaint.setStyle(Paint.Style.STROKE);
        // Inset by half the stroke, since strokes are centred on the path and the ring's outer
        // half would otherwise be cut off.
        this.mArcRect.left = this.strokeWidth / 2.0f;
        this.mArcRect.top = this.strokeWidth / 2.0f;
        this.mArcRect.right = n - this.strokeWidth / 2.0f;
        this.mArcRect.bottom = width - this.strokeWidth / 2.0f;
        canvas.drawArc(this.mArcRect, -90.0f, 360.0f, false, this.mPaint);
        this.mPaint.setColor(this.paintColor);
        // Sweep is progress/maxProgress×360 degrees, e.g. 25 of 100 gives 90°, from the top to
        // three o'clock.
        canvas.drawArc(this.mArcRect, -90.0f, this.progress / (float) this.maxProgress * 360.0f, false, this.mPaint);
    }

    public void setDefaultColor(final int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setMax(final int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMaxProgress(final int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setPaintColor(final int paintColor) {
        this.paintColor = paintColor;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
        this.invalidate();
    }

    /**
     * postInvalidate posts the redraw to the UI thread, so this can be called from other threads.
     */
    public void setProgressNotInUiThread(final int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
