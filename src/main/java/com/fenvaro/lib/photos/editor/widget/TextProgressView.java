/*
 * Draws a horizontal slider and turns touches into a value from 0 to max. The track is inset by
 * half the view height at each end, so the thumb, a circle whose radius is a quarter of the
 * height, stays inside the view. onDraw and onTouchEvent share trackStart and trackWidth, so a
 * touched point and the drawn thumb agree. Every value passes through setProgress, which clamps
 * it, and the listener hears the start of a gesture, each change and the stop.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider from 0 to max drawn as a track, the filled part up to the progress and a thumb; a drag
 * or tap sets the progress from the touch position and reports start, change and stop.
 */
public class TextProgressView extends View {

    public interface SeekBarProgressClickListener {
        void onProgressChanged(TextProgressView seekBar, int progress);

        void onStartTrackingTouch(TextProgressView seekBar, int progress);

        void onStopTrackingTouch(TextProgressView seekBar, int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private int progressColor = 0xFF26A69A;
    private int bgColor = 0x33FFFFFF;
    private int thumbColor = 0xFFFFFFFF;
    private SeekBarProgressClickListener listener;

    public TextProgressView(Context context) {
        this(context, null);
    }

    public TextProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarProgressClickListener(SeekBarProgressClickListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        // Kept at 1 or more because onDraw and onTouchEvent both divide or scale by max.
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max, so a touch past either end of the track stops at the bound.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    private float trackStart() {
        return getPaddingLeft() + getHeight() / 2f;
    }

    private float trackWidth() {
        // Never below 1, so the division in onTouchEvent stays finite even on a view narrower than
        // its insets. Example: width 300, height 40 and no padding give a start of 20 and a width
        // of 260.
        return Math.max(1f, getWidth() - getPaddingRight() - getHeight() / 2f - trackStart());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float start = trackStart();
        float end = start + trackWidth();
        float x = start + trackWidth() * progress / max;
        paint.setStrokeWidth(Math.max(2f, getHeight() / 12f));
        paint.setColor(bgColor);
        canvas.drawLine(start, cy, end, cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(start, cy, x, cy, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, cy, getHeight() / 4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Maps x onto the track. With a start of 20 and a width of 260, a touch at x 150 gives
        // round(130 / 260 * 100) = 50 when max is 100.
        int value = Math.round((event.getX() - trackStart()) / trackWidth() * max);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture once a drag begins.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, progress);
                // fall through: a tap also sets the value
            case MotionEvent.ACTION_MOVE:
                setProgress(value);
                if (listener != null) listener.onProgressChanged(this, progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports the value left by the last move or tap.
                if (listener != null) listener.onStopTrackingTouch(this, progress);
                return true;
        }
        return false;
    }
}
