/*
 * Lets a finger drag on the owner's fast scroll bar scroll the grid directly. On press it
 * collapses the app bar, disables the view pager through EventBus, shows the bar's labels and
 * records where the drag started and which rows were visible. On each move it turns the vertical
 * distance from that start into an item offset and scrolls there. Any other action hides the
 * labels, re-enables the pager and schedules the bar to hide. The drag state lives on the owner
 * fragment and is shared with ScrollStateListener, so a press must come before the moves that read
 * it.
 */
package app.gallery.grid

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.event.HomeAppbarExpandEvent
import app.event.ViewPagerEnabledEvent
import org.greenrobot.eventbus.EventBus

class FastScrollTouchListener(val owner: MediaListFragment<*>) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent?): Boolean {
        if (motionEvent != null) {
            val action = motionEvent.actionMasked

            if (action == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(HomeAppbarExpandEvent(false))
                for (labelView in owner.getScrollBar().labelViews) {
                    labelView.visibility = View.VISIBLE
                }
                EventBus.getDefault().post(ViewPagerEnabledEvent(false))
                owner.hasPendingResult = true
                owner.scrollThreshold = motionEvent.rawY
                val layoutManager = owner.getRecyclerView().layoutManager as LinearLayoutManager
                // The anchor for downward drags is one row's worth of span count before the last
                // visible position.
                owner.lastScrollY = (layoutManager.findLastVisibleItemPosition()) - (owner.getLayoutManager().spanCount)
                owner.firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            } else if (action == MotionEvent.ACTION_MOVE) {
                owner.hasPendingResult = true
                val rawY = motionEvent.rawY
                val currentRatio = (rawY - owner.scrollThreshold) / owner.getScrollBar().height
                val offset = (owner.getMediaAdapter().itemCount * currentRatio).toInt()
                // Example: 1000 items, a 500 px bar and a 50 px downward drag give a ratio of 0.1,
                // an offset of 100 and a target of lastScrollY + 100. Upward drags give an offset
                // of zero or less, so they count from the first visible position instead.
                var specialPosition = offset + ( if(offset > 0) owner.lastScrollY else owner.firstVisiblePosition)
                // The target is kept between 0 and the last index.
                if (specialPosition < 0) {
                    specialPosition = 0
                }
                var specialPosition2 = specialPosition
                if (specialPosition >= owner.getRecyclerView().adapter!!.itemCount) {
                    specialPosition2 = owner.getRecyclerView().adapter!!.itemCount - 1
                }
                owner.getRecyclerView().scrollToPosition(specialPosition2)
            } else {
                owner.hasPendingResult = false
                for (labelView in owner.getScrollBar().labelViews) {
                    labelView.visibility = View.GONE
                }
                EventBus.getDefault().post(ViewPagerEnabledEvent(true))
                // Pending hide runnables are cleared first so that only the newest one-second
                // timer can hide the bar.
                owner.handler.removeCallbacksAndMessages(null)
                owner.handler.postDelayed(
                    Runnable {
                        // The bar stays visible if a new touch or a list drag has begun during the
                        // delay.
                        if (!owner.hasPendingResult && !owner.isDialogShowing) {
                            owner.animateScrollBar(false)
                        }
                    },
                    1000L
                )
            }
            return true
        }
        // Null events are not consumed.
        return false
    }
}
