package splicingjson;

import element.TextSource;

import com.alibaba.fastjson.JSONObject;


/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class SplicingElements {
    public static TextSource parseImage(JSONObject p0) { return null; }
    public static TextSource parseText(JSONObject p0) { return null; }
}
