/*
 * Every transform change runs through applyMatrix, which clamps the pan, refreshes scaled and
 * inverseMatrix, hands listeners a State copy and redraws. Touches reach children through
 * inverseMatrix in content coordinates. Multi-finger gestures, gestures already operating, and
 * unclaimed touches on a zoomed canvas go to onTouchEvent, where the scale detector zooms and
 * single-finger moves pan.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas container of the editor: while operating is allowed, two fingers zoom (1x to 4x around
 * the focus) and pan its content; one finger pans a zoomed canvas. The transform is kept in matrix
 * (and its inverse), drawn around the children and applied to their touches.
 */
public class EditorGestureFrameLayout extends FrameLayout {

    /**
     * Upper bound for onScale; the lower bound is 1, the untransformed size.
     */
    public static final float MAX_SCALE = 4f;

    /** The content transform; inverseMatrix maps touches back to the content. */
    public final Matrix matrix = new Matrix();

    public final Matrix inverseMatrix = new Matrix();

    /** Gestures may transform the content. */
    public boolean active = true;

    /** A gesture is transforming the content right now. */
    public boolean operating;

    /** The content is zoomed in. */
    public boolean scaled;

    private final ScaleGestureDetector scaleDetector;

    /**
     * Each is told of every transform change, and of resets with the before and after states.
     */
    private final List<OnStateChangeListener> listeners = new ArrayList<>();

    private float lastX;

    private float lastY;

    /**
     * A one-finger pan needs exactly one; ACTION_POINTER_UP lowers it as fingers lift.
     */
    private int activePointers;

    public EditorGestureFrameLayout(Context context) {
        this(context, null);
    }

    public EditorGestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // The factor is recomputed so the scale lands exactly on the clamped target: at
                // 3.5x a factor of 1.5 asks for 5.25x, is capped at 4x, and 4/3.5 ≈ 1.14 is
                // applied.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void setCanOperate(boolean canOperate) {
        active = canOperate;
        if (!canOperate) {
            cancelGesture();
        }
    }

    /** Stops a gesture in progress; the transform stays. */
    public void cancelGesture() {
        operating = false;
        activePointers = 0;
    }

    public void clearSelection() {
        cancelGesture();
    }

    /** Back to the untransformed content. */
    public void resetScale() {
        // State copies the matrix, so old still holds the transform from before the reset;
        // listeners get onStateChanged from applyMatrix first, then onStateReset.
        State old = new State(matrix);
        matrix.reset();
        applyMatrix();
        for (OnStateChangeListener listener : listeners) {
            listener.onStateReset(old, new State(matrix));
        }
    }

    public void reset() {
        cancelGesture();
        resetScale();
    }

    public float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reading only the x scale works because the matrix only ever gets uniform scales and
        // translations.
        return values[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        float scale = currentScale();
        // keeps the content covering the frame: no empty border when zoomed, no shift at 1x
        float[] values = new float[9];
        matrix.getValues(values);
        // Translation stays within [size - size*scale, 0]: at width 1000 and 2x, x lies in
        // -1000..0; at 1x both ends are 0. Before layout the width is 0, so translation is forced
        // to 0.
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        values[Matrix.MTRANS_X] = Math.min(0f, Math.max(minX, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.min(0f, Math.max(minY, values[Matrix.MTRANS_Y]));
        matrix.setValues(values);
        scaled = scale > 1.001f;
        // Inverted after the clamp so child touch mapping matches what is drawn.
        matrix.invert(inverseMatrix);
        State state = new State(matrix);
        for (OnStateChangeListener listener : listeners) {
            listener.onStateChanged(state);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!active) {
            return false;
        }
        // two fingers always zoom; one finger pans only a zoomed canvas
        return ev.getPointerCount() > 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Multi-finger touches and a gesture already under way skip the children and use raw frame
        // coordinates.
        if (active && (ev.getPointerCount() > 1 || operating)) {
            return onTouchEvent(ev);
        }
        // Children get a copy in content coordinates; the copy is recycled and the original is
        // left unchanged.
        MotionEvent mapped = MotionEvent.obtain(ev);
        mapped.transform(inverseMatrix);
        boolean handled = super.dispatchTouchEvent(mapped);
        mapped.recycle();
        // Touches no child takes fall to this frame only when zoomed; returning true then keeps
        // the event stream coming for panning.
        if (!handled && active && scaled) {
            return onTouchEvent(ev);
        }
        return handled || (active && scaled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!active) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                activePointers = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // From here on, dispatchTouchEvent routes the rest of the gesture straight to this
                // method.
                operating = true;
                activePointers = event.getPointerCount();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger on a zoomed canvas and no scale in progress; the
                // anchor is updated on every move so the next delta does not jump.
                if (!scaleDetector.isInProgress() && activePointers == 1 && scaled) {
                    operating = true;
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger; the anchor moves to a finger that
                // stays, index 1 if index 0 lifts, else 0.
                activePointers = event.getPointerCount() - 1;
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                operating = false;
                activePointers = 0;
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only the children are drawn through the matrix; restore keeps later drawing
        // untransformed.
        canvas.save();
        canvas.concat(matrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /** The transform at one moment. */
    public static class State {
        public final Matrix matrix;

        public State(Matrix matrix) {
            this.matrix = new Matrix(matrix);
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged(State state);

        void onStateReset(State oldState, State newState);
    }
}
