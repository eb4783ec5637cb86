package poster;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class PosterShape {
    public int id;
    public String path;
    public int width;
    public int height;

    public PosterShape(int id, String path, int width, int height) {
        this.id = id;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public int getId() { return id; }
}
