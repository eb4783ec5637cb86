/*
 * A free-standing text element of a template, adding font, color, size, content and edit flags to
 * the TextSource geometry. serialize writes one JSON object holding TextSource's fields followed
 * by these, and SplicingTemplate writes a list of these objects under its Text key. Both
 * constructors pass 1 as the last argument to TextSource.
 */
package app.collage.layout;

import android.util.JsonWriter;

import java.io.IOException;

import element.TextSource;

public class TextItem extends TextSource {
    public int size;
    public String color;
    public String textFont;
    public String content;
    public int contentType;
    public String timeType;
    public int textLength;
    public String align;
    public boolean isEdit;
    public boolean isChange;
    public int maxWidth;

    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        // The base class writes into the object opened just above, so this call must come after
        // beginObject.
        super.serialize(writer);
        // The int fields are cast to long for JsonWriter. Key names are capitalized and sometimes
        // renamed; for example, TextLong holds textLength.
        writer.name("Size").value((long)this.size);
        writer.name("Color").value(this.color);
        writer.name("TextFont").value(this.textFont);
        writer.name("Content").value(this.content);
        writer.name("TimeType").value(this.timeType);
        writer.name("ContentType").value((long)this.contentType);
        writer.name("TextLong").value((long)this.textLength);
        writer.name("Align").value((this.align));
        writer.name("IsEdit").value(this.isEdit);
        writer.name("IsChange").value(this.isChange);
        writer.name("MaxWidth").value((long)this.maxWidth);
        writer.endObject();
    }

    /**
     * Leaves every field at its default, with the strings null and the numbers 0.
     */
    public TextItem() {
        super(1);
    }

    /**
     * Passes the id, box and rotation to TextSource and stores the remaining values unchanged.
     */
    public TextItem(int id, float left, float top, float right, float bottom, float rotate, int size, String color, String textFont, String content, int contentType, String timeType, int textLength, String align, boolean isEdit, boolean isChange, int maxWidth) {
        super(id, left, top, right, bottom, rotate, 1);
        this.size = size;
        this.color = color;
        this.textFont = textFont;
        this.content = content;
        this.contentType = contentType;
        this.timeType = timeType;
        this.textLength = textLength;
        this.align = align;
        this.isEdit = isEdit;
        this.isChange = isChange;
        this.maxWidth = maxWidth;
    }
}
