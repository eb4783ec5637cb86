/*
 * Draws an image button whose drawable is centered in the padded content, shrunk to fit under
 * FIT_CENTER and turned by -rotation. An optional progress arc is drawn in the drawable's own
 * coordinate space, so it scales and turns with the image. The arc appears only after
 * setProgressPaint has supplied a paint and setShowProgress(true) is called. setBitmap crops a
 * bitmap to the layout size and cross-fades from the previous image.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import math.IntMath;

import anim.Easing;

public class ProgressRotateImageButton extends TwoStateImageButton {
    public int rotation = 0;
    /**
     * Null until setProgressPaint is called; the arc is skipped while it is null.
     */
    public Paint progressPaint;
    public boolean animateTransition = true;

    public boolean showProgress = false;
    public int currentProgress = 0;
    public int maxProgress = 100;
    public TransitionDrawable transition;
    public Drawable[] drawables;
    public Bitmap bitmap;

    public ProgressRotateImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgressRotateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressRotateImageButton(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final Drawable drawable = getDrawable();
        // Without a drawable, or with empty drawable bounds, nothing is drawn, not even the
        // progress arc.
        if (drawable == null) {
            return;
        }

        final Rect drawableBounds = drawable.getBounds();
        int intrinsicWidth = drawableBounds.right - drawableBounds.left;
        int intrinsicHeight = drawableBounds.bottom - drawableBounds.top;

        if (intrinsicWidth == 0 || intrinsicHeight == 0) {
            return;
        }

        // A nonzero rotation is eased only while diff is negative, with the result normalized into
        // 0..359; otherwise it is reset to zero.
        if (rotation != 0) {
            final long current = AnimationUtils.currentAnimationTimeMillis();
            final long diff = current - 0;
            if (diff < 0) {
                rotation = Easing.ease(-(int) (diff), 270, 1000,
                        0);
                rotation = rotation >= 0 ? rotation % 360 : rotation % 360 + 360;
                invalidate();
            } else {
                rotation = 0;
            }
        }

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        final int contentWidth = getWidth() - paddingLeft - paddingRight;
        final int contentHeight = getHeight() - paddingTop - paddingBottom;
        // save() returns the level to restore, so the scale and rotation stay local to this draw.
        final int saveCount = canvas.save();

        if (getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            if (contentWidth < intrinsicWidth || contentHeight < intrinsicHeight) {
                float scale = Math.min((float) contentWidth / (float) intrinsicWidth,
                        (float) contentHeight / (float) intrinsicHeight);
                canvas.scale(scale, scale, paddingLeft + contentWidth / 2f,
                        paddingTop + contentHeight / 2f);
            }
        }

        // These halves use integer division: a content width of 101 gives 50.
        canvas.translate(paddingLeft + contentWidth / 2, paddingTop + contentHeight / 2);
        canvas.rotate(-rotation);
        canvas.translate(-intrinsicWidth / 2, -intrinsicHeight / 2);

        drawable.draw(canvas);
        if (showProgress && progressPaint != null){
            // The oval is the drawable's bounds inset by half the stroke, so the arc hugs the
            // image edge; it starts at twelve o'clock and sweeps currentProgress * 360 /
            // maxProgress, so 50 of 100 gives 180 degrees, and maxProgress must be nonzero.
            float halfPaintWidth = progressPaint.getStrokeWidth() / 2f;
            int sweepAngle = (currentProgress * 360 / maxProgress);
            canvas.drawArc(halfPaintWidth, halfPaintWidth, intrinsicWidth - halfPaintWidth, intrinsicHeight - halfPaintWidth, -90, sweepAngle,
                    false, progressPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap hides the view and drops the previous drawable, so the next bitmap shows
        // without a fade.
        if (bitmap == null) {
            this.bitmap = null;
            drawables = null;
            setImageDrawable(null);
            setVisibility(GONE);
            return;
        }

        // Layout params width and height are read as pixel sizes, so they must hold explicit
        // sizes; padding is subtracted from them.
        ViewGroup.LayoutParams params = getLayoutParams();
        this.bitmap = ThumbnailUtils.extractThumbnail(bitmap, params.width -
                        getPaddingLeft() - getPaddingRight(),
                params.height -
                        getPaddingTop() - getPaddingBottom());
        // The previous image moves to slot 0 and the new one to slot 1 for a 500 ms fade; the
        // first call, or animation off, creates a fresh pair with slot 0 empty.
        if (drawables != null && animateTransition) {
            drawables[0] = drawables[1];
            drawables[1] = new BitmapDrawable(getContext().getResources(), this.bitmap);
            transition = new TransitionDrawable(drawables);
            setImageDrawable(transition);
            transition.startTransition(500);
        } else {
            drawables = new Drawable[2];
            drawables[1] = new BitmapDrawable(getContext().getResources(), this.bitmap);
            setImageDrawable(drawables[1]);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Clamped to 0..maxProgress; a redraw is posted only on a change while progress is shown.
     */
    public void setCurrentProgress(int progress) {
        progress = IntMath.clamp(progress, 0, maxProgress);
        if (this.currentProgress != progress) {
            this.currentProgress = progress;
            if (showProgress) {
                postInvalidate();
            }
        }
    }

    /**
     * A new maximum also lowers currentProgress to it when currentProgress is larger.
     */
    public void setMaxProgress(int maxProgress) {
        if (this.maxProgress < 0) {
            this.maxProgress = 0;
        }
        if (maxProgress != this.maxProgress) {
            this.maxProgress = maxProgress;
            if (showProgress) {
                postInvalidate();
            }
            if (currentProgress > maxProgress) {
                currentProgress = maxProgress;
            }
        }
    }

    /**
     * Changes the given Paint itself into an anti-aliased, round-capped stroke; the caller's
     * stroke width is kept and sets the arc inset.
     */
    public void setProgressPaint(Paint progressPaint) {
        this.progressPaint = progressPaint;
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Toggling here keeps the current progress value.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        postInvalidate();
    }

    /**
     * Always reports zero.
     */
    public int getDegree() {
        return 0;
    }
}
