/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.anim;

import android.view.View;

import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;

public class AnimHelper {
    /** Turns a view upright for the device orientation. */
    public static void rotateAnimation(View view, InterfaceOrientation orientation, long duration) {
        if (view == null || orientation == null) return;
        float target = -orientation.getDegree();
        float current = view.getRotation() % 360;
        float delta = ((target - current) % 360 + 540) % 360 - 180;
        view.animate().rotation(current + delta).setDuration(duration).start();
    }
}
