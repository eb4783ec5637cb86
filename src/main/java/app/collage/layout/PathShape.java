package app.collage.layout;


/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class PathShape {
    public PathShape(int id, String pathData, int baseWidth, int baseHeight) {}

}
