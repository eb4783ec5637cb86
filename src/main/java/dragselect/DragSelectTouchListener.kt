/*
 * Takes the gesture only while isActive is true; this class clears it on lift or cancel but never
 * sets it, so the caller sets it and initialSelection first. Each move updates the hotspot flags,
 * starts or stops the self-reposting scroll runnable on the main-looper handler, and feeds the
 * adapter position under the finger to selectRange, which changes selection only through the
 * receiver.
 */
package dragselect

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag selection over a RecyclerView: once made active at a position (a long press), dragging the
 * finger selects every selectable item between that position and the one under the finger, and
 * deselects what the drag left again. Near the top or bottom edge the list scrolls by itself.
 */
class DragSelectTouchListener(context: Context, @JvmField val receiver: DragSelectReceiver, config: Any?) :
    RecyclerView.OnItemTouchListener {
    @JvmField var isActive = false
    @JvmField var initialSelection = -1
    @JvmField var lastDraggedIndex = -1
    /**
     * minReached and maxReached widen to the farthest positions touched while not -1, so items the
     * drag has left are still visited and deselected.
     */
    @JvmField var minReached = -1
    @JvmField var maxReached = -1
    @JvmField var inTopHotspot = false
    @JvmField var inBottomHotspot = false
    @JvmField val autoScrollHandler = Handler(Looper.getMainLooper())
    /**
     * Edge bands of 56 dp and a step of 16 dp per 25 ms tick; at density 2.0 that is 112 px and 32
     * px.
     */
    private val hotspotHeight = (56 * context.resources.displayMetrics.density).toInt()
    private val autoScrollVelocity = (16 * context.resources.displayMetrics.density).toInt()
    private var recyclerView: RecyclerView? = null
    private var autoScrolling = false

    @JvmField
    val autoScrollRunnable: Runnable = object : Runnable {
        override fun run() {
            val list = recyclerView ?: return
            // If both flags hold, the top one wins; with neither, the runnable ends without
            // reposting.
            if (inTopHotspot) {
                list.scrollBy(0, -autoScrollVelocity)
            } else if (inBottomHotspot) {
                list.scrollBy(0, autoScrollVelocity)
            } else {
                return
            }
            autoScrollHandler.postDelayed(this, 25)
        }
    }

    fun setAutoScrolling(scrolling: Boolean) {
        autoScrolling = scrolling
        if (!scrolling) {
            autoScrollHandler.removeCallbacks(autoScrollRunnable)
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        recyclerView = rv
        // The elvis binds before the comparison, so a missing adapter counts as zero items and the
        // gesture is not taken.
        return isActive && rv.adapter?.itemCount ?: 0 > 0
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isActive = false
                inTopHotspot = false
                inBottomHotspot = false
                setAutoScrolling(false)
            }
            MotionEvent.ACTION_MOVE -> {
                inTopHotspot = e.y < hotspotHeight
                inBottomHotspot = e.y > rv.height - hotspotHeight
                // The autoScrolling flag keeps a second runnable from being posted while one
                // already repeats.
                if ((inTopHotspot || inBottomHotspot) && !autoScrolling) {
                    setAutoScrolling(true)
                    autoScrollHandler.post(autoScrollRunnable)
                } else if (!inTopHotspot && !inBottomHotspot) {
                    setAutoScrolling(false)
                }
                val child = rv.findChildViewUnder(e.x, e.y) ?: return
                val position = rv.getChildAdapterPosition(child)
                // Skipping the last handled position avoids rerunning the range loop on each move
                // inside one item.
                if (position != RecyclerView.NO_POSITION && position != lastDraggedIndex) {
                    lastDraggedIndex = position
                    selectRange(initialSelection, position)
                }
            }
        }
    }

    private fun selectRange(from: Int, to: Int) {
        val low = minOf(from, to)
        val high = maxOf(from, to)
        if (minReached == -1 || low < minReached) minReached = low
        if (maxReached == -1 || high > maxReached) maxReached = high
        // Start 5, drag to 9: 5..9 are selected; back to 7: max stays 9, so 8 and 9 are
        // deselected, and only items whose state differs get set.
        for (i in minReached..maxReached) {
            if (!receiver.isSelectable(i)) continue
            val inside = i in low..high
            if (inside != receiver.isIndexSelected(i)) {
                receiver.setSelected(i, inside)
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
