/*
 * Holds an offset, size and name, with visible and locked both false by default.
 */
package app.brush;

public class ShapeStyle {
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public String name;
    public boolean visible = false;
    public boolean locked = false;
}
