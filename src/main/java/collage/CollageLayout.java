package collage;

import app.editor2.CollageTemplate;
import app.editor2.Shape;

/**
 * A collage layout: the modes area's app.editor2.CollageTemplate with its shapes, under the name the editor names.
 */
public class CollageLayout<T extends Shape> extends CollageTemplate<T> {

    public CollageLayout(int id, int type) {
        super(id, type);
    }

}
