package collage;

import java.util.ArrayList;
import java.util.List;

import app.editor2.Layout2;

/**
 * A collage layout: the modes area's app.editor2.Layout2 with its shapes, under the name the editor names.
 */
public class CollageLayout<T> extends Layout2 {
    public final List<T> shapes = new ArrayList<>();

    public CollageLayout(int id, int type) {
        super(id, type);
    }

}
