package app.collage.free;

/**
 * Where a photo starts on a free-collage page: its centre (x, y, in percent of the page), its
 * rotation in degrees, its share of the page (width, height) and the scale its bitmap is drawn
 * at. index is the photo it holds.
 */
public class LayoutCell {
    public int id;
    public float x;
    public float y;
    public float rotate;
    public float width;
    public float height;
    public float scale = 1f;
    public int index;
}
