/*
 * Draws an image button whose drawable is centered in the padded content, shrunk only when larger
 * than the content under FIT_CENTER, and turned counter-clockwise by rotation about its middle.
 * setBitmap crops a bitmap to the view's layout size and cross-fades from the previous image, or
 * hides the view when given null.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import anim.Easing;

public class RotateImageButton extends TwoStateImageButton {
    public int rotation = 0;
    public boolean animateTransition = true;
    public TransitionDrawable transition;
    public Drawable[] drawables;
    public Bitmap bitmap;

    public RotateImageButton(Context context) {
        this(context, null);
    }

    public RotateImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final Drawable drawable = getDrawable();
        // Without a drawable, or with empty drawable bounds, nothing is drawn.
        if (drawable == null) {
            return;
        }

        final Rect drawableBounds = drawable.getBounds();
        int intrinsicWidth = drawableBounds.right - drawableBounds.left;
        int intrinsicHeight = drawableBounds.bottom - drawableBounds.top;

        if (intrinsicWidth == 0 || intrinsicHeight == 0) {
            return;
        }

        // A nonzero rotation is eased only while diff is negative, then normalized into 0..359
        // (-30 becomes 330); otherwise it is reset to zero.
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
        final int saveCount = canvas.save();

        if (getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            // Scaling only shrinks: a 100x100 drawable in 80x60 content scales by 0.6, while a
            // smaller drawable keeps its size.
            if (contentWidth < intrinsicWidth || contentHeight < intrinsicHeight) {
                float scale = Math.min((float) contentWidth / (float) intrinsicWidth,
                        (float) contentHeight / (float) intrinsicHeight);
                canvas.scale(scale, scale, paddingLeft + contentWidth / 2f,
                        paddingTop + contentHeight / 2f);
            }
        }

        // Moves to the content center (integer halves), rotates there, and shifts back by half the
        // drawable so it turns about its middle.
        canvas.translate(paddingLeft + contentWidth / 2, paddingTop + contentHeight / 2);
        canvas.rotate(-rotation);
        canvas.translate(-intrinsicWidth / 2, -intrinsicHeight / 2);

        drawable.draw(canvas);
        // Restores the level saved above so the transforms do not outlast this draw.
        canvas.restoreToCount(saveCount);
    }

    public void setBitmap(Bitmap bitmap) {
        // Clearing also drops the previous drawable, so the next bitmap appears without a fade.
        if (bitmap == null) {
            this.bitmap = null;
            drawables = null;
            setImageDrawable(null);
            setVisibility(GONE);
            return;
        }

        // Layout params width and height are read as pixel sizes, so they must hold explicit
        // sizes; the thumbnail is cropped to them minus padding.
        ViewGroup.LayoutParams params = getLayoutParams();
        this.bitmap = ThumbnailUtils.extractThumbnail(bitmap, params.width -
                        getPaddingLeft() - getPaddingRight(),
                params.height -
                        getPaddingTop() - getPaddingBottom());
        // The previous image moves to slot 0 and the new one to slot 1 for a 500 ms fade; the
        // first call, or animation off, shows the bitmap directly with slot 0 empty.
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
     * Always reports zero, whatever the rotation field holds.
     */
    public int getDegree() {
        return 0;
    }
}
