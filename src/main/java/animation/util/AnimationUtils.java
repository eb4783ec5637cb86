/*
 * Shared interpolator instances plus linear interpolation helpers for floats and ints, with a
 * clamped variant that maps a sub-range of the fraction onto the whole output range.
 */
package animation.util;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import geometry.GeometryUtils;

/**
 * Utility methods for managing animations.
 */
public class AnimationUtils {

    // Useful interpolators.
    public static final TimeInterpolator LINEAR_INTERPOLATOR =
            new LinearInterpolator();
    public static final TimeInterpolator FAST_OUT_SLOW_IN =
            new FastOutSlowInInterpolator();
    public static final TimeInterpolator FAST_OUT_LINEAR_IN =
            new FastOutLinearInInterpolator();
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN =
            new LinearOutSlowInInterpolator();
    public static final TimeInterpolator DECELERATE =
            new DecelerateInterpolator();


    /**
     * Maps fraction from [minFraction, maxFraction] onto [min, max], holding min below and max
     * above; e.g. range 0.2 to 0.6 with fraction 0.4 passes 0.5 to lerp.
     */
    public static float clampedLerp(float min, float max, float minFraction, float maxFraction, float fraction) {
        if (fraction < minFraction) {
            return min;
        }
        if (fraction > maxFraction) {
            return max;
        }
        return AnimationUtils.lerp(min, max, (fraction - minFraction) / (maxFraction - minFraction));
    }


    /**
     * Rounds the scaled difference before adding, e.g. 10 to 20 at 0.25 gives 10 + round(2.5) =
     * 13.
     */
    public static int lerpInt(int min, int max, float fraction) {
        return min + Math.round(fraction * (max - min));
    }


    /**
     * Delegates to GeometryUtils.interpolate, passing max first and min twice.
     */
    public static float lerp(float min, float max, float fraction) {
        return GeometryUtils.interpolate(max, min, fraction, min);
    }
}
