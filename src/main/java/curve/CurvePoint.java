package curve;

/**
 * One point of a tone curve, both coordinates from 0 to 1 on the chart (y grows downwards); points
 * order by x.
 */
public class CurvePoint implements Comparable<CurvePoint> {
    public float x;
    public float y;

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public CurvePoint(CurvePoint other) {
        this(other.x, other.y);
    }

    @Override
    public int compareTo(CurvePoint other) {
        return Float.compare(x, other.x);
    }
}
