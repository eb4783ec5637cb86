package app.editor.dualexposure;


/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class DualExposureItem {
    public Object index;
    public Object name;
    public Object replaced;
    public Object result;
    public Object source;
    public Object xfermode;
}
