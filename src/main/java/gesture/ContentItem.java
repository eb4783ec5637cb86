package gesture;

import android.view.MotionEvent;

/**
 * Two-finger rotation as a layer sees it: the angle, in degrees, that the line between the first
 * two pointers turned since the previous event.
 */
public class ContentItem {

    private float lastAngle = Float.NaN;

    private float angle;

    /**
     * Feeds one touch event; returns true when a rotation step was measured.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = Float.NaN;
            return false;
        }
        float current = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (Float.isNaN(lastAngle)) {
            lastAngle = current;
            return false;
        }
        angle = current - lastAngle;
        if (angle > 180f) {
            angle -= 360f;
        } else if (angle < -180f) {
            angle += 360f;
        }
        lastAngle = current;
        return true;
    }

    public float getAngle() {
        return angle;
    }
}
