package splicing;

import java.util.ArrayList;
import java.util.List;

import app.editor2.Layout2;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class SplicingLayout extends Layout2 {
    public final List<Object> pathShapes = new ArrayList<>();
    public final List<Object> texts = new ArrayList<>();
    public String title;

    public SplicingLayout(int id) { super(id, 3); }

    public void putComponent(int id, Object component) { pathShapes.add(component); }
}
