package image;

/**
 * Pixel size of an image and where it was read from (type 2: the media store).
 */
public class ImageSize {
    public final int type;
    public int width;
    public int height;
    // the related item's id where the pair names a relation (type 1 parent, 2 neighbour)
    public int id;

    public ImageSize(int type) {
        this.type = type;
    }

    public static ImageSize of(int type, int id) {
        ImageSize size = new ImageSize(type);
        size.id = id;
        return size;
    }
}
