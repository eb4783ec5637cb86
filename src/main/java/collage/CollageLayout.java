package collage;

import app.editor2.Layout2;
import app.editor2.Shape;

/**
 * A collage layout: the modes area's app.editor2.Layout2 with its shapes, under the name the editor names.
 */
public class CollageLayout<T extends Shape> extends Layout2<T> {

    public CollageLayout(int id, int type) {
        super(id, type);
    }

}
