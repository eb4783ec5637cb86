package dragselect

/** The list a DragSelectTouchListener selects in. */
interface DragSelectReceiver {
    fun isSelectable(position: Int): Boolean
    fun setSelected(index: Int, selected: Boolean)
    fun isIndexSelected(index: Int): Boolean
}
