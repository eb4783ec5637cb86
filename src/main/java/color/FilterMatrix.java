package color;

/**
 * A 4x5 colour matrix (rows red, green, blue, alpha; the fifth column is an offset in 0-255).
 * adjust(value) gives the rosy tint: red and its offset rise with value (0-100), green dips a
 * little and blue lifts a little, so skin turns pinker while whites stay light.
 */
public class FilterMatrix {

    public final int type;

    public final float[] values = new float[20];

    public FilterMatrix(int type) {
        this.type = type;
        reset();
    }

    public void reset() {
        java.util.Arrays.fill(values, 0f);
        values[0] = values[6] = values[12] = values[18] = 1f;
    }

    public void adjust(float value) {
        float k = value / 100f;
        values[0] += 0.12f * k;
        values[4] += 18f * k;
        values[6] -= 0.06f * k;
        values[12] += 0.04f * k;
        values[14] += 6f * k;
    }
}
