package drawing;

/**
 * One finished stroke of a hand-painted mask: its path and brush size.
 */
public class Stroke {

    private StrokePath linePath;

    private int size;

    public StrokePath getLinePath() {
        return linePath;
    }

    public void setLinePath(StrokePath linePath) {
        this.linePath = linePath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
