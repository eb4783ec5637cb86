package image;

/**
 * Pixel size of an image and where it was read from (type 2: the media store).
 */
public class ImageSize {
    public final int type;
    public int width;
    public int height;

    public ImageSize(int type) {
        this.type = type;
    }
}
