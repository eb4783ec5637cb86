package drawing;

/**
 * One finished stroke of a hand-painted mask: its path and brush size.
 */
public class Stroke {

    private StrokePath linePath;

    private float size;

    public StrokePath getLinePath() {
        return linePath;
    }

    public void setLinePath(StrokePath linePath) {
        this.linePath = linePath;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
