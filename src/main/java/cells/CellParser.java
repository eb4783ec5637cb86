package cells;

import com.alibaba.fastjson.JSONObject;

import freestyle.LayoutCell;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class CellParser {
    public static LayoutCell parseCell(JSONObject json) { return new LayoutCell(); }
}
