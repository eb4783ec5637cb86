package animation.util;

import android.animation.TypeEvaluator;

import geometry.GeometryUtils;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
public class ArgbEvaluator implements TypeEvaluator<Integer> {

    /**
     * A single instance of ArgbEvaluator that users can reuse instead of creating their own.
     */
    public static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

    /**
     * This function returns the calculated in-between value for a color
     * interpolating between two other colors.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value; should be of type {@link java.lang.Integer}
     * @param endValue   The end value; should be of type {@link java.lang.Integer}
     * @return A linear interpolation between the start and end values, given the
     * {@code fraction} parameter.
     */
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // >> sign-extends negative colors, so the 0xff mask keeps alpha in 0..255. Alpha stays
        // linear.
        float startA = ((startValue >> 24) & 0xff) / 255f;
        // Color channels are decoded with gamma 2.2: 128 becomes (128/255)^2.2, about 0.22.
        float startR = (float) Math.pow(((startValue >> 16) & 0xff) / 255f, 2.2);
        float startG = (float) Math.pow(((startValue >>  8) & 0xff) / 255f, 2.2);
        float startB = (float) Math.pow(( startValue        & 0xff) / 255f, 2.2);

        float endA = ((endValue >> 24) & 0xff) / 255f;
        float endR = (float) Math.pow(((endValue >> 16) & 0xff) / 255f, 2.2);
        float endG = (float) Math.pow(((endValue >>  8) & 0xff) / 255f, 2.2);
        float endB = (float) Math.pow(( endValue        & 0xff) / 255f, 2.2);

        // Interpolate between the gamma corrected colors.
        float a = GeometryUtils.interpolate(endA, startA, fraction, startA);
        float r = GeometryUtils.interpolate(endR, startR, fraction, startR);
        float g = GeometryUtils.interpolate(endG, startG, fraction, startG);
        float b = GeometryUtils.interpolate(endB, startB, fraction, startB);

        // Convert back to sRGB in the range [0.0, 255.0].
        a = a * 255.0f;
        // Encoding with 1/2.2 brings 0.22 back to about 128.
        r = (float) Math.pow(r, 1.0 / 2.2) * 255.0f;
        g = (float) Math.pow(g, 1.0 / 2.2) * 255.0f;
        b = (float) Math.pow(b, 1.0 / 2.2) * 255.0f;

        // Black to white at 0.5 gives 0.5 linear, encoded as about 186, not 128. Alpha 255 shifted
        // by 24 sets the sign bit, so opaque colors are negative ints.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
