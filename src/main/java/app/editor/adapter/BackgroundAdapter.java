package app.editor.adapter;


/**
 * The background list's selection (previous and selected position, refresh), which the editor imports; nothing calls
 * these members.
 */
public class BackgroundAdapter {
    public void notifyDataSetChanged() {}
    public int previousPosition;
    public int selectedPosition;
}
