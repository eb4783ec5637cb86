package app.media.cache;

/**
 * A tone curve through a fixed number of control points (input, output in 0-1), interpolated by a
 * natural cubic spline.
 */
public class TaggedHolder {

    public final double[] xs;
    public final double[] ys;

    public TaggedHolder(int size) {
        xs = new double[size];
        ys = new double[size];
    }

    public void setControlPoint(int index, double input, double output) {
        xs[index] = input;
        ys[index] = output;
    }

    /**
     * Samples the curve at count evenly spaced inputs from 0 to 1; each row is {input, output},
     * the output clamped to 0-1.
     */
    public float[][] interpolateCurve(int count) {
        int n = xs.length;
        double[] second = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (xs[i] - xs[i - 1]) / (xs[i + 1] - xs[i - 1]);
            double p = sig * second[i - 1] + 2.0;
            second[i] = (sig - 1.0) / p;
            double d = (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]) - (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
            u[i] = (6.0 * d / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
        }
        second[n - 1] = 0;
        for (int k = n - 2; k >= 0; k--) {
            second[k] = second[k] * second[k + 1] + u[k];
        }
        float[][] out = new float[count][2];
        for (int s = 0; s < count; s++) {
            double x = count == 1 ? 0 : (double) s / (count - 1);
            int k = 0;
            while (k < n - 2 && x > xs[k + 1]) k++;
            double h = xs[k + 1] - xs[k];
            double a = (xs[k + 1] - x) / h, b = (x - xs[k]) / h;
            double y = a * ys[k] + b * ys[k + 1] + ((a * a * a - a) * second[k] + (b * b * b - b) * second[k + 1]) * h * h / 6.0;
            out[s][0] = (float) x;
            out[s][1] = (float) Math.max(0, Math.min(1, y));
        }
        return out;
    }
}
