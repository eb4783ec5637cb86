/*
 * Mutable holder for a point's coordinates, weight and flags, all set through the constructor.
 */
package graphics.path;

public class PointData {
    public float x;
    public float y;
    public float weight;
    public int flags;

    public PointData(float x, float y, float weight, int flags) {
        this.x = x;
        this.y = y;
        this.weight = weight;
        this.flags = flags;
    }
}
