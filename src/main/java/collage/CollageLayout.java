package collage;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.editor2.Layout2;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class CollageLayout<T> extends Layout2 {
    public final List<T> shapes = new ArrayList<>();

    public CollageLayout(int id, int type) {
        super(id, type);
    }

    public void parse(JSONObject json) {}
}
