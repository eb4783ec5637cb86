/*
 * Stops playback on every row except position 0, then hides the controls on row 0.
 */
package app.time

class ScrollToTopTask(private val fragment: TimeFragment) : Runnable {
    override fun run() {
        fragment.clearOtherSelections(0)
        val holder = fragment.timeRecyclerView.findViewHolderForAdapterPosition(0)
        if (holder is TimeAdapter.PlayViewHolder) {
            holder.hideControls()
        }
    }
}
