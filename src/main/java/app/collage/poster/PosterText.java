package app.collage.poster;

import android.util.JsonWriter;

import java.io.IOException;

import element.TextSource;

/**
 * A text of a poster template, drawn in its box. type: 0 plain, 1 title, 2 a date written with
 * dateFormat, 3 and 4 preset texts; editable texts can be typed over (edited is then set).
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

    public float getTextWidth() {
        return right - left;
    }

    public float getTextHeight() {
        return bottom - top;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        super.serialize(writer);
        writer.name("Type").value(type);
        writer.name("Text").value(text);
        writer.name("FontName").value(fontName);
        writer.name("TextSize").value(textSize);
        writer.name("Color").value(color);
        writer.name("TextAlign").value(textAlign);
        writer.name("DateFormat").value(dateFormat);
        writer.name("MaxLength").value(maxLength);
        writer.name("MaxWidth").value(maxWidth);
        writer.name("Editable").value(editable);
        writer.name("Edited").value(edited);
        writer.endObject();
    }
}
