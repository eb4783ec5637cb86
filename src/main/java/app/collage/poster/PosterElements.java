package app.collage.poster;

import com.alibaba.fastjson.JSONObject;

import element.TextSource;

/**
 * Reads the image slots and texts of a poster template (the keys TextSource and PosterText write).
 */
public class PosterElements {

    public static TextSource parseImage(JSONObject json) {
        return new TextSource(json.getIntValue("Id"), json.getFloatValue("Left"), json.getFloatValue("Top"),
                json.getFloatValue("Right"), json.getFloatValue("Bottom"), json.getFloatValue("Rotate"), 1);
    }

    public static PosterText parseText(JSONObject json) {
        PosterText text = new PosterText(json.getIntValue("Id"), json.getFloatValue("Left"), json.getFloatValue("Top"),
                json.getFloatValue("Right"), json.getFloatValue("Bottom"), json.getFloatValue("Rotate"), json.getIntValue("Type"));
        text.text = json.getString("Text");
        text.fontName = json.getString("FontName");
        text.textSize = json.getIntValue("TextSize");
        text.color = json.getString("Color");
        text.textAlign = json.getString("TextAlign");
        text.dateFormat = json.getString("DateFormat");
        text.maxLength = json.getIntValue("MaxLength");
        text.maxWidth = json.getIntValue("MaxWidth");
        text.editable = json.getBooleanValue("Editable");
        text.edited = json.getBooleanValue("Edited");
        return text;
    }
}
