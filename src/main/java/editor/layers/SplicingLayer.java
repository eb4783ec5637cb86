package editor.layers;


/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class SplicingLayer {
    public Object current;
    public boolean imageReplaced;
    public java.util.List<Object> imageUris;
    public java.util.List<Object> layers;
    public Object pendingReplacement;
}
