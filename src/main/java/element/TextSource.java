package element;

import android.util.JsonWriter;

import java.io.IOException;

import app.json.JsonSerializable;

/**
 * A placed element of a poster or splicing layout (an image slot or a text): its id, its box in
 * layout units and its rotation. type is the element's kind (for texts, what they hold).
 */
public class TextSource implements JsonSerializable<Void> {
    public final int type;
    public int id;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float rotate;
    // distance along the long image at which a splicing slot starts
    public float offset;

    public TextSource(int type) {
        this.type = type;
    }

    public TextSource(int id, float left, float top, float right, float bottom, float rotate, int type) {
        this(type);
        this.id = id;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.rotate = rotate;
    }

    public int getId() {
        return id;
    }

    /** Writes the box into the object the subclass has opened. */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("Id").value(id);
        writer.name("Left").value(left);
        writer.name("Top").value(top);
        writer.name("Right").value(right);
        writer.name("Bottom").value(bottom);
        writer.name("Rotate").value(rotate);
        writer.name("Offset").value(offset);
    }
}
