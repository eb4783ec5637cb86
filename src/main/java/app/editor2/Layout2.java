package app.editor2;

import java.util.ArrayList;
import java.util.List;

import app.collage.layout.ImageBlock;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class Layout2 {
    public final int id;
    public final int type;
    public String backgroundColor;
    public String backgroundImage;
    public boolean fixedRatio;
    public int height;
    public boolean selected;
    public int width;
    public final List<ImageBlock> images = new ArrayList<>();

    public Layout2(int id, int type) {
        this.id = id;
        this.type = type;
    }
}
