/*
 * Holds one poster text, with its style fields layered on the box inherited from TextSource, and
 * writes it as the JSON object PosterElements.parseText reads back. The getters expose the box as
 * a position and a size instead of edges.
 */
package app.collage.poster;

import android.util.JsonWriter;

import java.io.IOException;

import element.TextSource;

/**
 * A text of a poster template, drawn in its box. type: 0 plain, 1 title, 2 a date written with
 * dateFormat, 3 and 4 the month's short and full name; editable texts can be typed over (edited is then set).
 */
public class PosterText extends TextSource {
    public String text;
    public String fontName;
    public int textSize;
    public String color;
    public String textAlign;
    public String dateFormat;
    public int maxLength;
    public int maxWidth;
    public boolean editable;
    public boolean edited;

    public PosterText(int id, float left, float top, float right, float bottom, float rotate, int type) {
        super(id, left, top, right, bottom, rotate, type);
    }

    public float getX() {
        return left;
    }

    public float getY() {
        return top;
    }

    /**
     * Width is derived from the edges; for example, left 30 and right 130 give 100.
     */
    public float getTextWidth() {
        return right - left;
    }

    public float getTextHeight() {
        return bottom - top;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Opens and closes its own object, so LayoutTemplate can write it directly as one element
        // of the Text array.
        writer.beginObject();
        writer.name("Id").value(id);
        writer.name("X").value(left);
        writer.name("Y").value(top);
        writer.name("Rotate").value(rotate);
        writer.name("Width").value(right - left);
        writer.name("Height").value(bottom - top);
        writer.name("Color").value(color);
        writer.name("Size").value(textSize);
        writer.name("TextFont").value(fontName);
        writer.name("Content").value(text);
        // type comes from TextSource and is written under ContentType, the key parseText passes
        // back to the constructor as type.
        writer.name("ContentType").value(type);
        writer.name("TimeType").value(dateFormat);
        writer.name("TextLong").value(maxLength);
        writer.name("Align").value(textAlign);
        writer.name("IsEdit").value(editable);
        writer.name("IsChange").value(edited);
        writer.name("MaxWidth").value(maxWidth);
        writer.endObject();
    }
}
