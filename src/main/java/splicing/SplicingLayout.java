package splicing;

import app.collage.layout.Layout2;

/**
 * The splicing (long image) layout: the modes area's app.collage.layout.Layout2 under the name the editor names.
 */
public class SplicingLayout extends Layout2 {
    public SplicingLayout(int id) { super(id); }
}
