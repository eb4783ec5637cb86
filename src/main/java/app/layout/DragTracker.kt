package app.layout

import android.content.Context
import android.view.ViewConfiguration

class DragTracker (context: Context, callback: TouchCallback) {
    /**
     * Converted to pixels
     */
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    val callback: TouchCallback

    /**
     * Whether a drag operation is in progress
     */
    var dragging = false
    var startX = 0f
    var startY = 0f
    var lastX = 0f
    var lastY = 0f

    /**
     * Passed back through onRelease to identify the pointer.
     */
    var pointerId = 0

    init {
        this.callback = callback
    }

    // Reports the offset from the drag start if a drag was in progress
    fun finishDrag(x: Float, y: Float) {
        if (dragging) {
            callback.onRelease(pointerId, x - startX, y - startY)
        }
        dragging = false
    }

    interface TouchCallback {
        fun onPress(x: Float, y: Float)

        fun onMove(x: Float, y: Float, dX: Float)

        fun onRelease(pointerId: Int, x: Float, y: Float)
    }
}
