package splicing;

import app.collage.layout.SplicingTemplate;

/**
 * The splicing (long image) layout: the modes area's app.collage.layout.SplicingTemplate under the name the editor names.
 */
public class SplicingLayout extends SplicingTemplate {
    public SplicingLayout(int id) { super(id); }
}
