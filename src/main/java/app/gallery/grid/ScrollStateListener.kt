/*
 * Keeps the fast scroll bar in step with ordinary list scrolling. When a drag starts it sets the
 * owner's isDialogShowing flag and shows the bar if the list extends past the screen. When
 * scrolling settles to idle it clears the flag and schedules the bar to hide after one second. On
 * every scroll it moves the thumb and date label in proportion to the scroll offset and labels
 * them with the year and month of the row under the thumb. The flags and handler it uses are
 * shared with FastScrollTouchListener.
 */
package app.gallery.grid

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import model.ItemGroup
import app.storage.TimeUtils
import com.fenvaro.photos.gallery.common.widget.FastScrollBar

class ScrollStateListener(val owner: MediaListFragment<*>): RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // State 0 is idle and state 1 is a user drag; any other state, such as settling, changes
        // nothing.
        if (newState != 0) {
            if (newState == 1) {
                owner.isDialogShowing = true
                if (owner.getRecyclerView().layoutManager is LinearLayoutManager) {
                    val layoutManager = owner.getRecyclerView().layoutManager as GridLayoutManager
                    val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    // The bar is shown only when the final item is not completely visible, so a
                    // list that fits on screen never shows it.
                    if (lastPosition < owner.getMediaAdapter().getItemCount() - 1) {
                        owner.getScrollBar().visibility = View.VISIBLE
                    }
                }
            }
        } else {
            owner.isDialogShowing = false
            // While a fast-scroll touch is held, no timer is scheduled here; the touch listener
            // schedules its own when the finger lifts.
            if (!owner.hasPendingResult) {
                owner.handler.removeCallbacksAndMessages(null)
                owner.handler.postDelayed(Runnable {
                    if (!owner.hasPendingResult && !owner.isDialogShowing) {
                        owner.animateScrollBar(false)
                    }
                }, 1000L)
            }
        }
    }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val fastScrollBar: FastScrollBar = owner.getScrollBar()
                val barRecyclerView: RecyclerView? = fastScrollBar.recyclerView
                if (barRecyclerView != null) {
                    val computeVerticalScrollRange: Int = barRecyclerView.computeVerticalScrollRange()
                    // A non-positive range is treated as zero so that the ratio below cannot go
                    // negative.
                    val scrollRange: Int = if (computeVerticalScrollRange <= 0) 0 else computeVerticalScrollRange
                    val scrollableRange: Int = scrollRange - barRecyclerView.computeVerticalScrollExtent()
                    val computeVerticalScrollOffset: Float =
                        if (scrollableRange <= 0) 0f else ((barRecyclerView.computeVerticalScrollOffset() * 1.0) / scrollableRange).toFloat()
                    val trackHeight = fastScrollBar.trackView.height
                    val thumbHeight = fastScrollBar.scrollbarThumb.height
                    fastScrollBar.scrollbarThumb.translationY = (computeVerticalScrollOffset * (trackHeight - thumbHeight));
                   fastScrollBar.dataLabel.translationY = computeVerticalScrollOffset * (trackHeight - thumbHeight)
                    val adapter: RecyclerView.Adapter<*>? = barRecyclerView.adapter

                    if (adapter != null) {
                        // The row found is the one at the thumb's current y value, so the label
                        // names the section the thumb sits beside.
                        val findItemViewUnderY = barRecyclerView.findChildViewUnder(0.0f, fastScrollBar.scrollbarThumb.y)
                        if (findItemViewUnderY != null) {
                            val adapterPosition = barRecyclerView.getChildAdapterPosition(findItemViewUnderY)
                            // Views that have no adapter position, such as rows being removed,
                            // leave the label unchanged.
                            if (adapterPosition == RecyclerView.NO_POSITION) return

                            if (adapter is MediaGridAdapter<*>) {
                                (adapter as MediaGridAdapter<*>).let {
                                    val gridAdapter = it
                                    // The row at that position is read as an ItemGroup, and its
                                    // date is formatted as year and month.
                                    fastScrollBar.dataLabel.text = TimeUtils.formatYearMonth(
                                        (gridAdapter.currentList[adapterPosition] as ItemGroup).date
                                    )
                                }
                            } else {
                                if (adapter is ConcatAdapter) {
                                    val adapters = (adapter as ConcatAdapter).adapters
                                    if (!adapters.isEmpty()) {
                                        val firstAdapter = (adapter as ConcatAdapter).adapters[0]
                                        // With a ConcatAdapter, only the first child adapter is
                                        // checked, and only for positions inside its list; rows
                                        // from later adapters leave the label as it was.
                                        if (firstAdapter is MediaGridAdapter<*> && adapterPosition < firstAdapter.currentList.size) {
                                            fastScrollBar.dataLabel.setText(
                                                TimeUtils.formatYearMonth(
                                                    (firstAdapter.currentList[adapterPosition] as ItemGroup).date
                                                )
                                            )
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
}
