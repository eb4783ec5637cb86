/*
 * Shows a drawable through one Matrix and lets the user zoom and pan it. On the first global
 * layout the image is centered and shrunk to fit, and that scale becomes minScale. Pinches scale
 * it between minScale and 4x, double taps animate it to 2x, 4x or back to minScale through
 * ZoomAnimator, and drags move it. Each change goes into matrix, is kept in bounds, and is then
 * pushed with setImageMatrix. Touches reach the gesture detector first, then the scale detector,
 * then the drag code.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Fit scale from onGlobalLayout. It is at most 1 because the fit only shrinks, and it is the
     * lower bound for pinching.
     */
    public float minScale = 1f;
    /**
     * True from posting a ZoomAnimator until it lands on its target; double taps are ignored
     * meanwhile.
     */
    public boolean animating;
    /**
     * Cleared only after a fit runs with a drawable present, so the fit happens once per view.
     */
    public boolean needsInitialFit = true;
    public final float[] matrixValues = new float[9];
    public ScaleGestureDetector scaleDetector = null;
    /**
     * The only transform of the image; the MATRIX scale type set in the constructor makes the view
     * draw with it.
     */
    public final Matrix matrix = new Matrix();

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        // Double tap steps the zoom to 2x, then 4x, then back to the fit scale
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                if (animating) {
                    return true;
                }
                float x = e.getX();
                float y = e.getY();
                // Example: scale 1.5 animates to 2, scale 3 to 4, and scale 4 (the pinch cap) back
                // to minScale.
                if (getScale() < 2.f) {
                    postDelayed(new ZoomAnimator(2.f, x, y), 16);
                    animating = true;
                } else if (getScale() >= 2.f && getScale() < 4.f) {
                    postDelayed(new ZoomAnimator(4.f, x, y), 16);
                    animating = true;
                } else {
                    postDelayed(new ZoomAnimator(minScale, x, y), 16);
                    animating = true;
                }

                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the tap cannot become a double tap, and never for a cancelled
                // gesture.
                if (zoomListener != null) {
                    zoomListener.onSingleTap();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    /**
     * Maps the drawable's intrinsic bounds through matrix, giving the image's current rectangle in
     * view coordinates; with no drawable the rectangle is empty.
     */
    private RectF getMatrixRectF() {
        Matrix m = matrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(rect);
        }
        return rect;
    }

    /**
     * The X scale stands for the whole zoom because every scale applied in this class is uniform.
     */
    public final float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * On each axis, an image side at least as big as the view is shifted to leave no gap at either
     * edge, and a smaller side is centered. Example: view 1000 wide, image from 100 to 1300 gives
     * deltaX -100; image from 50 to 650 gives 500 - 650 + 300 = 150, placing it at 200 to 800.
     */
    public final void constrainMatrix() {
        RectF rect = getMatrixRectF();

        float deltaX = 0;
        float deltaY = 0;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // Constrain horizontal shift if the image is at least as wide as the view.
        if (rect.width() >= viewWidth) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }

            if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        // Constrain vertical shift if the image is at least as tall as the view.
        if (rect.height() >= viewHeight) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }

            if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }

        // Center image horizontally if image is narrower than the view.
        if (rect.width() < viewWidth) {
            deltaX = (viewWidth * .5f - rect.right) + (.5f * rect.width());
        }

        // Center image vertically if image is shorter than the view.
        if (rect.height() < viewHeight) {
            deltaY = (viewHeight * .5f - rect.bottom) + (.5f * rect.height());
        }

        matrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onGlobalLayout may fire on every layout pass while registered; needsInitialFit limits
        // the fit to one run.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (needsInitialFit) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                // Returns without clearing needsInitialFit, so the fit is retried on a later
                // layout once a drawable is set.
                return;
            }

            float scale = 1.0f;
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();

            final int drawableWidth = drawable.getIntrinsicWidth();
            final int drawableHeight = drawable.getIntrinsicHeight();
            // Example with a 1080x1920 view: 2160x1000 gets 0.5 from width, 1000x3840 gets 0.5
            // from height, 2160x3840 gets min(0.5, 0.5), and an image that fits stays at 1.
            if (drawableWidth > viewWidth && drawableHeight <= viewHeight) {
                scale = (viewWidth * 1.0f) / drawableWidth;
            }
            if (drawableHeight > viewHeight && drawableWidth <= viewWidth) {
                scale = (viewHeight * 1.0f) / drawableHeight;
            }
            if (drawableWidth > viewWidth && drawableHeight > viewHeight) {
                scale = Math.min((viewWidth * 1.0f) / drawableWidth, (viewHeight * 1.0f) / drawableHeight);
            }

            minScale = scale;

            // Center the image in the view, then scale it down to fit.
            matrix.postTranslate((viewWidth - drawableWidth) / 2, (viewHeight - drawableHeight) / 2);
            matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

            setImageMatrix(matrix);

            // Fit complete, don't call me again.
            needsInitialFit = false;
        }
    }

    public boolean dragStarted;
    /**
     * Pointer count of the previous event; a change resets the drag origin, and 0 forces a reset
     * on the next gesture.
     */
    public int lastPointerCount;
    // Remember the last touch center for dragging
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Recomputed on each drag move; an axis is locked when the image is smaller than the view
     * along it.
     */
    public boolean canMoveVertically = true;
    public boolean canMoveHorizontally = true;

    @Override
    @SuppressLint("NewApi")
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor;
        float currentScale = getScale();
        scaleFactor = detector.getScaleFactor();
        Drawable d = getDrawable();
        if (d == null) {
            return true;
        }
        // Scales only when zooming in below 4x or out above minScale, clamping the factor to stay
        // in range. Example: at 3.5 a factor 1.3 becomes 4 / 3.5, about 1.14; at 0.6 with minScale
        // 0.5 a factor 0.8 becomes about 0.83.
        if ((currentScale < 4f && scaleFactor > 1f) || (currentScale > minScale && scaleFactor < 1f)) {
            if (scaleFactor * currentScale < minScale) {
                scaleFactor = minScale / currentScale;
            }
            if (scaleFactor * currentScale > 4f) {
                scaleFactor = 4f / currentScale;
            }

            // Scaling about the pinch focus keeps the point under the fingers fixed before
            // constrainMatrix closes gaps or centers.
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            constrainMatrix();
            setImageMatrix(matrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // An event the gesture detector consumes, such as a double tap, skips the pinch and drag
        // handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        // Calculate the average touch center (needed for gestures with more than one pointer).

        int pointerCount = event.getPointerCount();
        // Averages all pointers so the drag follows their centroid; e.g. (100,200) and (300,400)
        // give (200,300).
        float x = 0;
        float y = 0;
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;

        // Adding or lifting a finger shifts the centroid; resetting the origin here keeps that
        // shift from moving the image.
        if (pointerCount != lastPointerCount) {
            dragStarted = false;
            lastTouchX = x;
            lastTouchY = y;
        }
        lastPointerCount = pointerCount;

        RectF rect = getMatrixRectF();
        // getAction is unmasked, so secondary-pointer down and up events match no case below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the image overflows the view, the parent is asked not to intercept, so it
                // does not take over the pan.
                if (rect.width() > getWidth() || rect.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (rect.width() > getWidth() || rect.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                if (!dragStarted) {
                    // The distance is never negative, so a drag starts on the first move event.
                    dragStarted = (Math.sqrt((dx * dx) + (dy * dy)) >= 0);
                }
                if (dragStarted && getDrawable() != null) {
                    canMoveVertically = true;
                    canMoveHorizontally = true;
                    if (rect.width() < getWidth()) {
                        canMoveHorizontally = false;
                        dx = 0;
                    }
                    if (rect.height() < getHeight()) {
                        canMoveVertically = false;
                        dy = 0;
                    }
                    matrix.postTranslate(dx, dy);

                    rect = getMatrixRectF();
                    float deltaX = 0;
                    float deltaY = 0;

                    int viewWidth = getWidth();
                    int viewHeight = getHeight();

                    // Pulls back any gap at an unlocked edge; e.g. with a 1920-high view, a top at
                    // 30 gives deltaY -30.
                    if (rect.top > 0 && canMoveVertically) {
                        deltaY = -rect.top;
                    }

                    if (rect.bottom < viewHeight && canMoveVertically) {
                        deltaY = viewHeight - rect.bottom;
                    }

                    if (rect.left > 0 && canMoveHorizontally) {
                        deltaX = -rect.left;
                    }

                    if (rect.right < viewWidth && canMoveHorizontally) {
                        deltaX = viewWidth - rect.right;
                    }

                    matrix.postTranslate(deltaX, deltaY);

                    setImageMatrix(matrix);
                }

                lastTouchX = x;
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Single taps are reported by the gesture detector's onSingleTapConfirmed.
                // Makes the first event of the next gesture reset the drag origin.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * Zooms in steps of 7 percent, one every 16 ms, until the scale passes targetScale, then
     * applies one correcting scale. Example from 1 to 2: after 11 steps the scale is about 2.105,
     * so the last factor is about 0.95.
     */
    public class ZoomAnimator implements Runnable {

        public float targetScale;
        public float focusX;
        public float focusY;
        public float scaleStep;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // Direction is fixed from the scale at construction; if the view is already at the
            // target, it steps down once and then corrects back.
            if (getScale() < targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = .93f;
            }
        }

        @Override
        public void run() {
            matrix.postScale(scaleStep, scaleStep, focusX, focusY);
            constrainMatrix();
            setImageMatrix(matrix);
            float currScale = getScale();
            if ((scaleStep > 1 && currScale < targetScale) || (scaleStep < 1 && targetScale < currScale)) {
                // We haven't hit our target scale yet, so post ourselves again
                postDelayed(this, 16);
            } else {
                // We've scaled past our target zoom, so calculate the necessary scale so we
                // precisely hit our target scale
                float deltaScale = targetScale / currScale;
                matrix.postScale(deltaScale, deltaScale, focusX, focusY);
                constrainMatrix();
                setImageMatrix(matrix);
                animating = false;
            }
        }
    }

    public void setZoomImageViewListener(OnSingleTapListener listener) {
        zoomListener = listener;
    }

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public GestureDetector gestureDetector;
    public float downX;
    public float downY = 0;
    public OnSingleTapListener zoomListener;
}
