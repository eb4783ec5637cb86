package app.editor.adapter;


/**
 * The colour list's selected position, the type of the editor's colorAdapter; nothing sets that field, so nothing
 * calls these members.
 */
public class ColorAdapter {
    public int selectedPosition;
    public void setSelectedPosition(int position) { selectedPosition = position; }

}
