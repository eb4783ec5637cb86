package app.editor.adapter;


/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BackgroundAdapter {
    public void notifyDataSetChanged() {}
    public int previousPosition;
    public int selectedPosition;
}
