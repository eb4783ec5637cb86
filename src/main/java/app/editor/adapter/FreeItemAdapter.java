package app.editor.adapter;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class FreeItemAdapter {
    public int selectedPosition;
    public int previousPosition;

    public void notifyDataSetChanged() {}
}
