/*
 * Turns the JSON objects of a splicing layout into ImageBlock and TextItem objects through two
 * independent static parsers. parseImage first gathers the nested ImageCover and ImageText arrays
 * into lists, then passes them with the block's own keys to the ImageBlock constructor. parseText
 * reads a text item the same way from flat keys. Both set offset after construction, because it is
 * not a constructor argument.
 */
package app.collage.layout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the photo slots and texts of a splicing (long image) layout, under the keys ImageBlock,
 * ImageCover, ImageText and TextItem write.
 */
public class SplicingElements {

    public static ImageBlock parseImage(JSONObject json) {
        List<ImageCover> covers = new ArrayList<>();
        JSONArray coverArray = json.getJSONArray("ImageCover");
        // A missing ImageCover array leaves covers empty rather than failing; the null check sits
        // in the loop condition, so it is tested before size() is called.
        for (int i = 0; coverArray != null && i < coverArray.size(); i++) {
            JSONObject cover = coverArray.getJSONObject(i);
            covers.add(new ImageCover(cover.getString("ImageIcon"), cover.getString("ImageAlign"), cover.getIntValue("ImageCoverRotate"),
                    cover.getFloatValue("MarginLeft"), cover.getFloatValue("MarginRight"), cover.getFloatValue("MarginTop"), cover.getString("Special")));
        }
        List<ImageText> texts = new ArrayList<>();
        JSONArray textArray = json.getJSONArray("ImageText");
        // Same guard for ImageText: when the array is absent, the text list is empty.
        for (int i = 0; textArray != null && i < textArray.size(); i++) {
            JSONObject text = textArray.getJSONObject(i);
            texts.add(new ImageText(text.getIntValue("imageTextId"), text.getString("ImageContent"), text.getString("ImageTextAlign"),
                    text.getString("ImageTextColor"), text.getFloatValue("ImageTextSize"), text.getBooleanValue("IsImageChange"),
                    text.getString("ImageTextFont"), text.getFloatValue("ImageTextMaxWidth"), text.getFloatValue("ImageTextHeight"),
                    text.getIntValue("ImageTextLong"), text.getFloatValue("ImageTextMarginLeft"), text.getFloatValue("ImageTextMarginTop"),
                    text.getString("ImageTextPositionAlign"), text.getIntValue("ImageTextContentType"), text.getString("ImageTextSpecial")));
        }
        // Keys are read exactly as spelled, mixed case included (paddingLeft, index, isShowBorder,
        // imageTextId above). Renaming any one makes that value silently read as 0, false or null
        // instead of failing.
        ImageBlock block = new ImageBlock(json.getIntValue("Id"), json.getFloatValue("Left"), json.getFloatValue("Top"),
                json.getFloatValue("Right"), json.getFloatValue("Bottom"), json.getFloatValue("Rotate"),
                json.getFloatValue("paddingLeft"), json.getFloatValue("paddingRight"), json.getFloatValue("paddingTop"),
                json.getIntValue("index"), json.getFloatValue("IconMarginTop"), json.getFloatValue("IconMarginLeft"),
                json.getString("TopAlign"), json.getString("IconTop"), json.getBooleanValue("ShowTop"),
                json.getBooleanValue("isShowBorder"), json.getString("ImageBorderColor"), json.getFloatValue("ImageBorderSize"),
                json.getFloatValue("ImageBorderRoundSize"), covers, texts);
        // Offset is absent from the constructor and is set here; a missing key gives 0.
        block.offset = json.getFloatValue("Offset");
        return block;
    }

    public static TextItem parseText(JSONObject json) {
        TextItem item = new TextItem(json.getIntValue("Id"), json.getFloatValue("Left"), json.getFloatValue("Top"),
                json.getFloatValue("Right"), json.getFloatValue("Bottom"), json.getFloatValue("Rotate"),
                json.getIntValue("Size"), json.getString("Color"), json.getString("TextFont"), json.getString("Content"),
                json.getIntValue("ContentType"), json.getString("TimeType"), json.getIntValue("TextLong"),
                json.getString("Align"), json.getBooleanValue("IsEdit"), json.getBooleanValue("IsChange"), json.getIntValue("MaxWidth"));
        // As in parseImage, a missing Offset key leaves the item at offset 0.
        item.offset = json.getFloatValue("Offset");
        return item;
    }
}
