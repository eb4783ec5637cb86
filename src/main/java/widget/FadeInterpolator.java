package widget;

import android.view.animation.Interpolator;

/** Holds the start value for the first part of the time, then runs linearly: a late fade. */
public class FadeInterpolator implements Interpolator {
    private final float hold;

    public FadeInterpolator(float hold) {
        this.hold = hold;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= hold) return 0f;
        return (input - hold) / (1f - hold);
    }
}
