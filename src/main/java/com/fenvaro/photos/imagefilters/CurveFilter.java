package com.fenvaro.photos.imagefilters;


/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class CurveFilter {
    public static class Editor {
        public void reset() {}
    }
}
