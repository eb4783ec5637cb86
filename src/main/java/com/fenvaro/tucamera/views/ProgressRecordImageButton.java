/*
 * Draws a circular record shutter: an optional bitmap thumbnail centered in the padded content
 * area, then a ring whose look depends on showProgress. While showing progress, a gradient arc
 * grows clockwise from twelve o'clock in proportion to currentProgress over maxProgress. It also
 * draws a tick for each saved hold point and one for the minimum record length, plus either a
 * pause sign or a filled center circle. Otherwise a full ring and an optional rounded stop square
 * are drawn. Setters clamp values and post a redraw, and setBitmap swaps thumbnails with a
 * cross-fade.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fenvaro.tucamera.R;

import math.IntMath;

import anim.Easing;

import java.util.ArrayList;
import java.util.List;

public class ProgressRecordImageButton extends ShutterButton {
    public int defaultColor = 0x4DFFFFFF;
    public int currentColor = defaultColor;
    public int sweepStartColor = 0xFFFF7140;
    public int normalColor = sweepStartColor;
    public int sweepEndColor = 0xFFFF367D;
    public int centerStartColor = 0x00FF7140;
    public int centerEndColor = 0x00FF367D;
    public int minColor = 0x004CAF50;
    public int holdColor = 0x00FFEB3B;
    public int strokeWidth = 30;
    /**
     * Hold and minimum markers use this width, two pixels wider than the progress stroke, so they
     * cover the arc's edges; the constructor recomputes it after reading the stroke size
     * attribute.
     */
    public int ringWidth = strokeWidth + 2;
    public int maxProgress = 100;
    /**
     * Degrees the drawable and ring are turned counter-clockwise in onDraw, which may also reset
     * it to zero.
     */
    public int rotation = 0;
    public boolean animateTransition = true;
    public boolean showProgress = false;
    public boolean showStop = false;
    public boolean showPause = false;
    public int currentProgress = 0;
    public int minRecordProgress = 10;
    /**
     * Progress values at which recording was held, in insertion order; each is drawn as a tick,
     * and the last one is where removeLastHoldProgress rewinds to.
     */
    public final List<Integer> holdProgresses = new ArrayList<>();
    public Paint progressPaint;
    public Paint trackPaint;
    public Paint sweepPaint;
    public Paint centerPaint;
    public Paint holdPaint;
    public Paint minPaint;
    public Paint stopPaint;
    public Paint pausePaint;
    /**
     * Both shaders are built on the first progress draw from the view size at that moment and then
     * reused; setting them back to null makes onDraw rebuild them.
     */
    public Shader sweepShader = null;
    public Shader gradientShader = null;
    public TransitionDrawable transition;
    public Drawable[] drawables;
    public Bitmap bitmap;

    public ProgressRecordImageButton(Context context) {
        this(context, null);
    }

    public ProgressRecordImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressRecordImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecordProgress);
            currentColor = a.getColor(R.styleable.RecordProgress_rProgressDefaultColor, defaultColor);
            // A styled default color replaces both fields, so currentColor starts equal to
            // defaultColor.
            defaultColor = currentColor;
            normalColor = a.getColor(R.styleable.RecordProgress_rProgressNormalColor, normalColor);
            sweepStartColor = a.getColor(R.styleable.RecordProgress_rProgressStartColor, sweepStartColor);
            sweepEndColor = a.getColor(R.styleable.RecordProgress_rProgressEndColor, sweepEndColor);
            centerStartColor = a.getColor(R.styleable.RecordProgress_rProgressCenterStartColor, centerStartColor);
            centerEndColor = a.getColor(R.styleable.RecordProgress_rProgressCenterEndColor, centerEndColor);
            minColor = a.getColor(R.styleable.RecordProgress_rProgressMinColor, minColor);
            holdColor = a.getColor(R.styleable.RecordProgress_rProgressHoldColor, holdColor);
            strokeWidth = a.getDimensionPixelSize(R.styleable.RecordProgress_rProgressSize, strokeWidth);
            // Recomputed here because the field initializer ran with the default stroke width.
            ringWidth = strokeWidth + 2;
            maxProgress = a.getInteger(R.styleable.RecordProgress_rProgressMax, maxProgress);
            a.recycle();
        }
        trackPaint = new Paint();
        // The track is two pixels wider than the progress stroke, so its dark edge shows around
        // the colored arc.
        trackPaint.setStrokeWidth(strokeWidth + 2f);
        trackPaint.setColor(0x38000000);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);
        progressPaint = new Paint();
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(defaultColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        centerPaint = new Paint();
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setAntiAlias(true);
        centerPaint.setDither(true);
        stopPaint = new Paint();
        stopPaint.setColor(sweepStartColor);
        stopPaint.setStyle(Paint.Style.FILL);
        stopPaint.setAntiAlias(true);
        stopPaint.setStrokeCap(Paint.Cap.ROUND);
        stopPaint.setDither(true);
        pausePaint = new Paint();
        pausePaint.setColor(sweepStartColor);
        pausePaint.setStyle(Paint.Style.FILL);
        pausePaint.setAntiAlias(true);
        pausePaint.setStrokeWidth(strokeWidth);
        pausePaint.setStrokeCap(Paint.Cap.ROUND);
        pausePaint.setDither(true);
        sweepPaint = new Paint();
        sweepPaint.setStrokeWidth(strokeWidth);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setAntiAlias(true);
        sweepPaint.setDither(true);
        holdPaint = new Paint();
        holdPaint.setStrokeWidth(ringWidth);
        holdPaint.setColor(holdColor);
        holdPaint.setStyle(Paint.Style.STROKE);
        holdPaint.setAntiAlias(true);
        holdPaint.setDither(true);
        minPaint = new Paint();
        minPaint.setStrokeWidth(ringWidth);
        minPaint.setColor(minColor);
        minPaint.setStyle(Paint.Style.STROKE);
        minPaint.setAntiAlias(true);
        minPaint.setDither(true);
    }

    /**
     * Resets progress and all hold points; a redraw is posted only when the ring is in progress
     * mode.
     */
    public void clearProgress() {
        currentProgress = 0;
        holdProgresses.clear();
        if (showProgress) {
            postInvalidate();
        }
    }

    /**
     * Drops the latest hold point and rewinds progress to the one before it: holds [20, 45] become
     * [20] with currentProgress 20, and with no hold left progress becomes 0. An empty list leaves
     * progress unchanged.
     */
    public void removeLastHoldProgress() {
        if (!holdProgresses.isEmpty()) {
            holdProgresses.remove(holdProgresses.size() - 1);
            currentProgress = holdProgresses.isEmpty() ? 0 : holdProgresses.get(holdProgresses.size() - 1);
        }
        if (showProgress) {
            postInvalidate();
        }
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getHoldProgressSize() {
        return holdProgresses.size();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public boolean getShowPause() {
        return showPause;
    }

    /**
     * Draws in two passes at separate canvas save levels, first the drawable and then the ring,
     * each turned by -rotation around a center.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        // A nonzero rotation is eased toward 270 over 1000 ms only while diff is negative,
        // invalidating to keep animating; otherwise it drops to zero before anything is drawn.
        if (rotation != 0) {
            final long current = AnimationUtils.currentAnimationTimeMillis();
            final long diff = current - 0;
            if (diff < 0) {
                rotation = Easing.ease(-(int) (diff), 270, 1000, 0);
                // Normalizes into 0..359: for -30, -30 % 360 is -30, and adding 360 gives 330.
                rotation = rotation >= 0 ? rotation % 360 : rotation % 360 + 360;
                invalidate();
            } else {
                rotation = 0;
            }
        }
        int saveCount = canvas.getSaveCount();
        int intrinsicWidth;
        int intrinsicHeight;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The drawable's bounds, not its intrinsic size, decide the drawn size; empty bounds
            // skip the image, but the ring is still drawn.
            final Rect outDrawableBound = drawable.getBounds();
            intrinsicWidth = outDrawableBound.right - outDrawableBound.left;
            intrinsicHeight = outDrawableBound.bottom - outDrawableBound.top;

            if (intrinsicWidth != 0 && intrinsicHeight != 0) {
                canvas.save();
                if (getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                    // FIT_CENTER only shrinks: a 100x100 drawable in 80x60 content scales by
                    // min(0.8, 0.6) = 0.6, while a drawable smaller than the content keeps its own
                    // size.
                    if (contentWidth < intrinsicWidth || contentHeight < intrinsicHeight) {
                        float scale = Math.min((float) contentWidth / (float) intrinsicWidth,
                                (float) contentHeight / (float) intrinsicHeight);
                        canvas.scale(scale, scale, paddingLeft + contentWidth / 2f, paddingTop + contentHeight / 2f);
                    }
                }

                // Moves the origin to the content center, rotates there, then shifts back by half
                // the drawable size, so the drawable is centered and turns about its middle.
                canvas.translate(paddingLeft + contentWidth / 2f, paddingTop + contentHeight / 2f);
                canvas.rotate(-rotation);
                canvas.translate(-intrinsicWidth / 2f, -intrinsicHeight / 2f);

                drawable.draw(canvas);
                // Restores to the level read before save(), so the ring pass below starts without
                // the image transforms.
                canvas.restoreToCount(saveCount);
            }
        }

        int ringSaveCount = canvas.getSaveCount();
        // The ring turns around the view center, not the padded content center; the two differ
        // only with uneven padding.
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(-rotation);
        canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
        // Insetting the oval by half the ring width keeps the stroke inside the padded area; with
        // the default width 32 the inset is 16 pixels.
        float halfPaintWidth = ringWidth / 2f;

        if (showProgress) {
            // Integer math with maxProgress as the divisor, so it must be nonzero here; 25 of 100
            // gives 90 degrees.
            int sweepAngle = (currentProgress * 360 / maxProgress);
            if (trackPaint != null) {
                // Track and base arcs start at the end of the progress arc (-90 is twelve o'clock)
                // and sweep 360 - (sweepAngle - 90); at 90 degrees of progress that is start 0,
                // sweep 360.
                canvas.drawArc(halfPaintWidth + paddingLeft, halfPaintWidth + paddingTop, paddingLeft + contentWidth - halfPaintWidth, paddingTop + contentHeight - halfPaintWidth, sweepAngle - 90,
                        360 - (sweepAngle - 90), false, trackPaint);
            }
            if (progressPaint != null) {
                // currentColor is applied on every draw, so a tint from setUITint takes effect.
                progressPaint.setColor(currentColor);
                canvas.drawArc(halfPaintWidth + paddingLeft, halfPaintWidth + paddingTop, paddingLeft + contentWidth - halfPaintWidth, paddingTop + contentHeight - halfPaintWidth, sweepAngle - 90,
                        360 - (sweepAngle - 90), false, progressPaint);
            }
            if (sweepPaint != null) {
                if (sweepShader == null) {
                    // A sweep gradient begins at three o'clock; rotating it by 270 degrees moves
                    // its start to twelve o'clock, where the progress arc begins.
                    sweepShader = new SweepGradient(getWidth() / 2f, getHeight() / 2f, new int[]{sweepStartColor, sweepEndColor}, null);
                    Matrix matrix = new Matrix();
                    matrix.setRotate(270, getWidth() / 2f, getHeight() / 2f);
                    sweepShader.setLocalMatrix(matrix);
                    sweepPaint.setShader(sweepShader);
                }
                canvas.drawArc(halfPaintWidth + paddingLeft, halfPaintWidth + paddingTop, paddingLeft + contentWidth - halfPaintWidth, paddingTop + contentHeight - halfPaintWidth, -90, sweepAngle,
                        false, sweepPaint);
            }
            if (showPause && pausePaint != null) {
                // two vertical bars of the pause sign
                final float[] t = new float[8];
                // Bars sit at 1/2.5 of the content width from each side and run from 1/2.8 of the
                // height down to the same distance above the bottom; for 100x100 content they are
                // at x = 40 and 60, y from about 35.7 to 64.3.
                t[0] = paddingLeft + contentWidth / 2.5f;
                t[1] = paddingTop + contentHeight / 2.8f;
                t[2] = t[0];
                t[3] = paddingTop + contentHeight - contentHeight / 2.8f;
                t[4] = paddingLeft + contentWidth - contentWidth / 2.5f;
                t[5] = t[1];
                t[6] = t[4];
                t[7] = t[3];
                canvas.drawLines(t, pausePaint);
            } else if (centerPaint != null) {
                if (gradientShader == null) {
                    LinearGradient linearGradient = new LinearGradient(paddingLeft + contentWidth / 4f, paddingTop + contentHeight / 4f,
                            paddingLeft + contentWidth * 3 / 4f, paddingTop + contentHeight * 3 / 4f, centerStartColor, centerEndColor, Shader.TileMode.REPEAT);

                    gradientShader = linearGradient;
                    centerPaint.setShader(linearGradient);
                }
                // The radius is a quarter of the shorter content side; 120x100 content gives 25.
                int center = contentWidth > contentHeight ? contentHeight : contentWidth;
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, center / 4f, centerPaint);
            }
            if (holdPaint != null) {
                for (int hold : holdProgresses) {
                    // Each hold is a 2-degree tick at its progress angle; hold 50 of 100 sits at
                    // 90, six o'clock.
                    int holdAngle = -90 + (hold * 360 / maxProgress);
                    canvas.drawArc(halfPaintWidth + paddingLeft, halfPaintWidth + paddingTop, paddingLeft + contentWidth - halfPaintWidth, paddingTop + contentHeight - halfPaintWidth, holdAngle, 2,
                            false, holdPaint);
                }
            }
            if (minRecordProgress > 0 && minPaint != null) {
                // The minimum-length marker is a 5-degree tick; the default 10 of 100 starts at
                // -54, and a value of 0 hides it.
                int minAngle = -90 + (minRecordProgress * 360 / maxProgress);
                canvas.drawArc(halfPaintWidth + paddingLeft, halfPaintWidth + paddingTop, paddingLeft + contentWidth - halfPaintWidth, paddingTop + contentHeight - halfPaintWidth, minAngle, 5,
                        false, minPaint);
            }
        } else {
            // Outside progress mode the track and ring are full circles, and the ring uses
            // normalColor instead of currentColor.
            if (trackPaint != null) {
                canvas.drawArc(halfPaintWidth + paddingLeft, halfPaintWidth + paddingTop, paddingLeft + contentWidth - halfPaintWidth, paddingTop + contentHeight - halfPaintWidth, 0, 360,
                        false, trackPaint);
            }
            if (progressPaint != null) {
                progressPaint.setColor(normalColor);
                canvas.drawArc(halfPaintWidth + paddingLeft, halfPaintWidth + paddingTop, paddingLeft + contentWidth - halfPaintWidth, paddingTop + contentHeight - halfPaintWidth, 0, 360,
                        false, progressPaint);
            }
            if (showStop && stopPaint != null) {
                final float round = 12;
                // The stop square spans the middle third of the content, with 12-pixel corner
                // radii.
                canvas.drawRoundRect(paddingLeft + contentWidth / 3f, paddingTop + contentHeight / 3f, paddingLeft + contentWidth * 2 / 3f, paddingTop + contentHeight * 2 / 3f, round, round, stopPaint);
            }
        }
        // Returns the canvas to the save level before the ring's translate and rotate.
        canvas.restoreToCount(ringSaveCount);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A null bitmap hides the view and forgets the previous drawable, so the next bitmap appears
     * without a cross-fade.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            this.bitmap = null;
            drawables = null;
            setImageDrawable(null);
            setVisibility(GONE);
            return;
        }

        // Layout params width and height are read as pixel sizes, so they must hold explicit sizes
        // before this call; the thumbnail is cropped to that size minus padding.
        ViewGroup.LayoutParams params = getLayoutParams();
        this.bitmap = ThumbnailUtils.extractThumbnail(bitmap, params.width -
                        getPaddingLeft() - getPaddingRight(),
                params.height -
                        getPaddingTop() - getPaddingBottom());
        // Slot 0 takes the image shown so far and slot 1 the new one, and the transition fades
        // between them over 500 ms; on the first call, or with animation off, a fresh array is
        // made with slot 0 empty and the bitmap is shown directly.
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

    public void setCurrentProgress(int progress) {
        // Progress is clamped to 0..maxProgress, and a redraw is posted only on a change while
        // progress is visible.
        progress = IntMath.clamp(progress, 0, maxProgress);
        if (this.currentProgress != progress) {
            this.currentProgress = progress;
            if (showProgress) {
                postInvalidate();
            }
        }
    }

    /**
     * A new maximum also pulls currentProgress down to it, without a second redraw; hold points
     * and minRecordProgress are not re-clamped.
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

    public void setMinRecordProgress(int minRecordProgress) {
        // Clamped against the current maximum, so set the maximum first.
        minRecordProgress = IntMath.clamp(minRecordProgress, 0, maxProgress);
        if (this.minRecordProgress != minRecordProgress) {
            this.minRecordProgress = minRecordProgress;
            if (showProgress) {
                postInvalidate();
            }
        }
    }

    /**
     * Always reports zero, whatever the rotation field holds.
     */
    public int getDegree() {
        return 0;
    }

    public void setShowPause(boolean showPause) {
        if (this.showPause == showPause) return;
        this.showPause = showPause;
        postInvalidate();
    }

    /**
     * Switching mode in either direction also clears progress and all hold points.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        clearProgress();
        postInvalidate();
    }

    public void setShowStop(boolean showStop) {
        if (this.showStop == showStop) return;
        this.showStop = showStop;
        postInvalidate();
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the context's
     * resources.
     */
    public void setUITint(int color) {
        currentColor = getContext().getResources().getColor(color);
        progressPaint.setColor(currentColor);
        postInvalidate();
    }
}
