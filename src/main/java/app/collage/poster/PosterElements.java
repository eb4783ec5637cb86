/*
 * Reads poster image slots and texts from fastjson objects, turning each X, Y, Width, Height box
 * into left, top, right and bottom edges. For example, X 20 with Width 100 gives left 20 and right
 * 120. Missing numeric or boolean keys read as 0 or false, and missing strings read as null.
 */
package app.collage.poster;

import com.alibaba.fastjson.JSONObject;

import element.TextSource;

/**
 * Reads the image slots and texts of a poster template (box as X, Y, Width, Height; the text keys
 * PosterText writes).
 */
public class PosterElements {

    public static TextSource parseImage(JSONObject json) {
        float x = json.getFloatValue("X");
        float y = json.getFloatValue("Y");
        // Image slots are always created with type 1 and read no keys beyond the box, Id and
        // Rotate.
        return new TextSource(json.getIntValue("Id"), x, y, x + json.getFloatValue("Width"), y + json.getFloatValue("Height"),
                json.getFloatValue("Rotate"), 1);
    }

    public static PosterText parseText(JSONObject json) {
        float x = json.getFloatValue("X");
        float y = json.getFloatValue("Y");
        // ContentType becomes the type passed to TextSource, and the style fields are assigned one
        // by one afterwards.
        PosterText text = new PosterText(json.getIntValue("Id"), x, y, x + json.getFloatValue("Width"), y + json.getFloatValue("Height"),
                json.getFloatValue("Rotate"), json.getIntValue("ContentType"));
        text.text = json.getString("Content");
        text.fontName = json.getString("TextFont");
        text.textSize = json.getIntValue("Size");
        text.color = json.getString("Color");
        text.textAlign = json.getString("Align");
        text.dateFormat = json.getString("TimeType");
        text.maxLength = json.getIntValue("TextLong");
        text.maxWidth = json.getIntValue("MaxWidth");
        text.editable = json.getBooleanValue("IsEdit");
        text.edited = json.getBooleanValue("IsChange");
        return text;
    }
}
