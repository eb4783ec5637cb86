/*
 * Reports that size items from position changed, with the selectd flag.
 */
package app.appbar

fun interface ItemRangeListener {
    fun onRangeChanged(position: Int, size: Int, selectd: Boolean)
}
