package app.editor.adapter;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BrushColorAdapter {
    public int selectedPosition;

    public void setSelectedPosition(int position) { selectedPosition = position; }
}
