/*
 * Turns touches on the shutter into listener calls: each press reports handleRecordButton(true),
 * each release or cancel reports handleRecordButton(false), and a completed click then also
 * reports capturePhotoClick. No call is made while no listener is set or the view is disabled.
 */
package com.fenvaro.tucamera.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/** The shutter: a click takes a photo, a press and release drive video recording. */
public class ShutterButton extends AppCompatImageView {
    public interface ShutterListener {
        void capturePhotoClick();

        void handleRecordButton(boolean pressed);
    }

    public float targetScaleX = 1f;
    public float targetScaleY = 1f;
    private ShutterListener listener;

    public ShutterButton(Context context) {
        this(context, null);
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShutterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without clickable set, super.onTouchEvent would not treat a tap as a click, so
        // performClick, and with it the photo call, would not happen.
        setClickable(true);
    }

    public void setOnShutterButtonListener(ShutterListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null && isEnabled()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) listener.handleRecordButton(true);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) listener.handleRecordButton(false);
        }
        // The release is reported before super handles the up event and triggers performClick, so
        // for a tap the listener hears true, false, then capturePhotoClick.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (listener != null && isEnabled()) listener.capturePhotoClick();
        return handled;
    }
}
