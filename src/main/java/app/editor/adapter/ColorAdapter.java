package app.editor.adapter;


/**
 * Named by the editor's first-commit code and held by no file: written from its callers, with only the members they use.
 */
public class ColorAdapter {
    public int selectedPosition;
    public void setSelectedPosition(int position) { selectedPosition = position; }

}
