/*
 * Models a poster template and writes it as a Layout JSON object. Loaders fill shapes, images and
 * texts, and putComponent groups elements by their runtime class in componentsByType. serialize
 * emits Id, Icon, the path shapes, the parent size and then the image and text arrays, in that
 * order. layoutId, shapeCount, folder, file and componentsByType are not written.
 */
package app.collage.poster;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.collage.layout.PathShape;
import app.editor.utils.PageList;
import app.json.JsonSerializable;
import element.TextSource;
import jsonhelper.JsonWriterHelper;

/**
 * A poster template for a photo count: its size, one path shape per photo (in width x height
 * units), image slots and texts drawn over the poster background. Its icon is
 * editor_poster/layouts&lt;folder&gt;/&lt;file&gt;.
 */
public class LayoutTemplate implements JsonSerializable<Void> {
    public final int id;
    public int layoutId;
    public int width;
    public int height;
    public String icon;
    public String shapeCount;
    public String folder;
    public String file;
    public final List<PathShape> shapes = new ArrayList<>();
    public final List<TextSource> images = new ArrayList<>();
    public final List<PosterText> texts = new ArrayList<>();
    public final HashMap<Class, PageList> componentsByType = new HashMap<>();

    public LayoutTemplate(int id) {
        this.id = id;
        // layoutId starts equal to id and can be changed later, while id itself is final.
        this.layoutId = id;
    }

    /** Keeps an element under its id, one list per element class. */
    public <V> void putComponent(int id, V value) {
        // The map is keyed by the exact runtime class, so a PosterText is kept in a separate list
        // from a plain TextSource even though it extends that class.
        PageList components = componentsByType.get(value.getClass());
        if (components == null) {
            components = new PageList();
            componentsByType.put(value.getClass(), components);
        }
        components.put(id, value);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        JsonWriterHelper.writeStart(writer, "Layout", "Id");
        writer.value(id);
        writer.name("Icon").value(icon);
        writer.name("PathShape");
        writer.beginArray();
        for (PathShape shape : shapes) shape.serialize(writer);
        writer.endArray();
        writer.name("ParentWidth").value(width);
        writer.name("ParentHeight").value(height);
        writer.name("Image");
        writer.beginArray();
        for (TextSource image : images) {
            writer.beginObject();
            writer.name("Id").value(image.id);
            writer.name("X").value(image.left);
            writer.name("Y").value(image.top);
            writer.name("Rotate").value(image.rotate);
            // Images are stored as edges but written as X, Y, Width and Height, which
            // PosterElements.parseImage adds back. For example, left 10 and right 60 is written as
            // X 10 and Width 50, and it reads back as right 60.
            writer.name("Width").value(image.right - image.left);
            writer.name("Height").value(image.bottom - image.top);
            writer.endObject();
        }
        writer.endArray();
        writer.name("Text");
        writer.beginArray();
        for (PosterText text : texts) text.serialize(writer);
        writer.endArray();
        // Closes the Layout object that writeStart opened.
        writer.endObject();
    }
}
