package geometry;

/**
 * Plane geometry helpers.
 */
public final class GeometryUtils {
    private GeometryUtils() {
    }

    /**
     * Returns (end - start) * fraction + base. With base equal to start this is the value a
     * fraction of the way from start to end: 0..100 at 0.25 gives 25.
     */
    public static float interpolate(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }

    /**
     * The y of the line through (x0, y0) with the given slope at x: y0 + slope * (x - x0).
     */
    public static float lineY(float x, float x0, float slope, float y0) {
        return y0 + slope * (x - x0);
    }
}
