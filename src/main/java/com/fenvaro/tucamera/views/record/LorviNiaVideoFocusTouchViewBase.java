/*
 * Turns single taps on this layer into camera focus requests. The GestureDetector passes each tap
 * to onTap, which converts view pixels into fractions of the view, offers them to the gesture
 * listener, then maps them into regionPercent's frame and calls setFocus on the camera's focus
 * object with a FocusListener for this view. The focusing flag is written only by the static
 * setFocusing, which also redraws, and subclasses read it when drawing.
 */
package com.fenvaro.tucamera.views.record;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.impl.view.widget.RegionHandler;

import recordview.FocusListener;

/**
 * The touch layer over the preview: a tap inside the preview region focuses the camera there. The gesture
 * listener hears of each tap first.
 */
public class LorviNiaVideoFocusTouchViewBase extends FrameLayout {
    public interface GestureListener {
        /** Told of a tap in preview units; true consumes it (no focus). */
        default boolean onTap(LorviNiaVideoFocusTouchViewBase view, PointF point) {
            return false;
        }
    }

    public boolean touchFocusEnabled = true;
    public boolean disableFocusBeep;
    protected boolean focusing;
    protected TuCamera camera;
    protected RegionHandler regionHandler;
    protected GestureListener gestureListener;
    protected RectF regionPercent = new RectF(0, 0, 1, 1);
    private final GestureDetector detector;

    public LorviNiaVideoFocusTouchViewBase(Context context) {
        this(context, null);
    }

    public LorviNiaVideoFocusTouchViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the view keep receiving the rest of the gesture, so
                // that onSingleTapUp can fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }
        });
    }

    public static void setFocusing(LorviNiaVideoFocusTouchViewBase view, boolean focusing) {
        view.focusing = focusing;
        view.invalidate();
    }

    public boolean isFocusing() {
        return focusing;
    }

    public void setCamera(TuCamera camera) {
        this.camera = camera;
    }

    public void setRegionHandler(RegionHandler handler) {
        regionHandler = handler;
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setRegionPercent(RectF rect) {
        regionPercent = rect;
    }

    public void setDisableFocusBeep(boolean disable) {
        disableFocusBeep = disable;
        // The beep setting is stored and also sent to the current camera; setCamera does not apply
        // it again to a camera set later.
        if (camera != null && camera.cameraFocus() != null) camera.cameraFocus().setDisableFocusBeep(disable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Since onDown returns true, the detector claims every down event, and super only sees
        // events the detector declines.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Focuses at a tap given in view pixels; false when the tap is outside the preview or focus is off. */
    public boolean onTap(float x, float y) {
        // Before layout the size is 0, so the tap is refused rather than dividing by zero.
        if (getWidth() <= 0 || getHeight() <= 0) return false;
        PointF point = new PointF(x / getWidth(), y / getHeight());
        if (gestureListener != null && gestureListener.onTap(this, point)) return true;
        if (!touchFocusEnabled) {
            // Turning focus off lasts for a single tap: that tap is refused and focus is enabled
            // again.
            touchFocusEnabled = true;
            return false;
        }
        if (!regionPercent.contains(point.x, point.y) || camera == null || camera.cameraFocus() == null) return false;
        // For example, with regionPercent from (0, 0.25) to (1, 0.75), a tap at (0.5, 0.5) becomes
        // (0.5, 0.5), and a tap at y 0.25 maps to y 0.
        PointF inRegion = new PointF((point.x - regionPercent.left) / regionPercent.width(),
                (point.y - regionPercent.top) / regionPercent.height());
        camera.cameraFocus().setFocus(inRegion, new FocusListener(this));
        return true;
    }
}
