package app.appbar

interface ItemRangeListener {
    /**
     * Reports size items starting at position; selectd gives their new state.
     */
    fun onRangeChanged(position: Int, size: Int, selectd: Boolean)
}
