/*
 * While the shutter is pressed, beauty preview is turned off; it is turned back on when the finger
 * lifts or the gesture is cancelled.
 */
package com.fenvaro.tucamera.views.record;

import android.view.MotionEvent;
import android.view.View;

public class ShutterTouchListener implements View.OnTouchListener {
    public final RecordView view;

    public ShutterTouchListener(RecordView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        // Events are consumed only for an enabled view that has a delegate; otherwise false lets
        // them pass on.
        if (v.isEnabled() && view.getDelegate() != null) {
            result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    RecordView.setBeautyPreviewEnableOf(view, false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    RecordView.setBeautyPreviewEnableOf(view, true);
            }
        }

        return result;
    }
}
