/*
 * Builds a LayoutCell from one free-collage cell object. A missing numeric key reads as 0, except
 * Scale, which falls back to 1 so the bitmap keeps its drawn size; index is not read and stays 0.
 */
package app.collage.free;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads a free-collage cell under the keys the free image layer writes.
 */
public class CellParser {

    public static LayoutCell parseCell(JSONObject json) {
        LayoutCell cell = new LayoutCell();
        cell.id = json.getIntValue("Id");
        cell.x = json.getFloatValue("X");
        cell.y = json.getFloatValue("Y");
        cell.rotate = json.getFloatValue("Rotate");
        cell.width = json.getFloatValue("Width");
        cell.height = json.getFloatValue("Height");
        cell.scale = json.containsKey("Scale") ? json.getFloatValue("Scale") : 1f;
        return cell;
    }
}
