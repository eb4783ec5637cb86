/*
 * Drives the focus ring pulse of a SingleImageLayer: on each frame it sets the ring paint's alpha
 * from the animated progress, picks a pattern stage from elapsed play time, and requests a redraw.
 */
package editor.layers;

import android.animation.ValueAnimator;

public class FocusRingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SingleImageLayer owner;

    public FocusRingUpdateListener(SingleImageLayer v) {
        owner = v;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        owner.ringPaint.setAlpha((int) (180 * progress) + 30);//30->210
        long current = animation.getCurrentPlayTime();
        // Stages advance every 180 ms, so 400 ms gives stage 3; from 720 ms on, patternType is
        // left at whatever it was last set to.
        if (current < 180) {
            owner.patternType = 1;
        } else if (current < 360f) {
            owner.patternType = 2;
        } else if (current < 540f) {
            owner.patternType = 3;
        } else if (current < 720f) {
            owner.patternType = 4;
        }

        owner.notifyChanged();
    }
}
