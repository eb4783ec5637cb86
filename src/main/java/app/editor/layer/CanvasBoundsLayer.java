package app.editor.layer;

import editor.layers.BaseTextLayer;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class CanvasBoundsLayer {
    public CanvasBoundsLayer(int w,int h, BaseTextLayer layer) {}
    public Object collage;
}
