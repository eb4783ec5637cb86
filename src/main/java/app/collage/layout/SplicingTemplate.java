/*
 * Layout template holding the canvas size, background, header and footer heights, image slots,
 * text items and path shapes, plus a per-class index of components. serialize writes the template
 * as JSON: JsonWriterHelper.writeStart opens it, then the scalar fields follow, then arrays of
 * images, texts and path shapes in list order, and endObject closes it. title, spacing, offset,
 * selected and componentsByType are not written.
 */
package app.collage.layout;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.editor.utils.PageList;
import jsonhelper.JsonWriterHelper;
import app.json.JsonSerializable;

public class SplicingTemplate implements JsonSerializable<Void> {
    public String title;
    public int width;
    public int height;
    public String backgroundImage;
    public String backgroundColor;
    public float topHeight;
    public float bottomHeight;
    // gap between the photos of a long image, and where the first photo starts
    public float spacing;
    public float offset;
    public boolean selected;
    public List<ImageBlock> images;
    public List<TextItem> texts;
    public int id;
    public final ArrayList<PathShape> pathShapes;
    /**
     * Maps each component's runtime class to its PageList. It is filled through putComponent.
     */
    public final HashMap<Class, PageList> componentsByType;

    /**
     * Starts with a white background, an empty background image and empty lists. width, height and
     * the two heights stay 0 until they are assigned.
     */
    public SplicingTemplate(int id) {
        selected = false;
        backgroundColor = "#ffffff";
        backgroundImage = "";
        images = new ArrayList();
        texts = new ArrayList();
        pathShapes = new ArrayList();

        this.id = id;
        componentsByType = new HashMap();
    }

    // Stores the value in a per-class list, created on first use.
    public <V> void putComponent(int index, V value) {
        // The key is the exact runtime class, so subclasses get separate lists. A null value
        // throws NullPointerException at getClass.
        Class cls = value.getClass();
        PageList components = componentsByType.get(cls);
        if (components == null) {
            components = new PageList();
            componentsByType.put(cls, components);
        }
        components.put(index, value);
    }


    public void serialize(JsonWriter writer) throws IOException {
        JsonWriterHelper.writeStart(writer, "Layout", "Id");
        // This value follows writeStart directly, which pairs it with the "Id" name passed there.
        // The ints here are widened to long.
        writer.value((long)this.id);
        writer.name("Width");
        writer.value((long)this.width);
        writer.name("Height");
        writer.value((long)this.height);
        writer.name("BackgroundColor");
        writer.value((this.backgroundColor));
        writer.name("BackgroundImage");
        writer.value((this.backgroundImage));
        writer.name("TopHeight");
        writer.value((double)this.topHeight);
        writer.name("BottomHeight");
        writer.value((double)this.bottomHeight);
        writer.name("Image");
        writer.beginArray();

        for (ImageBlock image :  this.images) {
            image.serialize(writer);
        }

        writer.endArray();
        writer.name("Text");
        writer.beginArray();

        for (TextItem text :  this.texts) {
            text.serialize(writer);
        }

        writer.endArray();
        writer.name("PathShape");
        writer.beginArray();

        for (PathShape shape :  this.pathShapes) {
            shape.serialize(writer);
        }

        writer.endArray();
        writer.endObject();
    }


}
