package e5;

import java.util.ArrayList;
import java.util.List;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class LayoutTemplate {
    public int id;
    public int height;
    public String icon;
    public final List<Object> images = new ArrayList<>();
    public String shapeCount;
    public final List<Object> shapes = new ArrayList<>();
    public final List<Object> texts = new ArrayList<>();
    public int width;

    public LayoutTemplate() {}

    public LayoutTemplate(int id) { this.id = id; }

    public void putComponent(int id, Object component) { shapes.add(component); }
}
