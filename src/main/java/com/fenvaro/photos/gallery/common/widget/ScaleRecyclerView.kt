/*
 * Turns two-finger pinches on a RecyclerView into zoom-in and zoom-out callbacks, and keeps those
 * pinches from scrolling the list or being taken over by the parent. The view is its own touch
 * listener. onTouch counts fingers, and on a second finger it blocks parent interception and
 * MediaLayoutManager scrolling; both come back after the last finger lifts. onTouchEvent feeds
 * each event it receives to a ScaleGestureDetector and passes it to RecyclerView only for a
 * single, unblocked finger. onScale fires the callbacks past fixed scale thresholds, at most once
 * per 500 ms, and item change animations are on only between onScaleBegin and onScaleEnd.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fenvaro.photos.gallery.common.ui.media.MediaLayoutManager

class ScaleRecyclerView : RecyclerView, ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    /**
     * Wall-clock time of the last zoom callback; a new callback fires only after more than 500 ms
     * have passed since it.
     */
    private var lastScaleTime: Long = 0
    private val scaleDetector: ScaleGestureDetector
    var onScaleListener: OnScaleCallback? = null
    private var pointerCount = 0
    /**
     * Set by blockParentTouch and cleared only on ACTION_UP or ACTION_CANCEL; while it is set,
     * onTouchEvent consumes events instead of scrolling.
     */
    private var touchBlocked = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Registering itself lets onTouch see each event before onTouchEvent does.
        setOnTouchListener(this)
        if (itemAnimator is DefaultItemAnimator) {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        if (itemAnimator is SimpleItemAnimator) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        scaleDetector = ScaleGestureDetector(context, this)
    }

    /**
     * Undone only when the last finger lifts or the gesture is cancelled, in the ACTION_UP /
     * ACTION_CANCEL branch of onTouch.
     */
    private fun blockParentTouch() {
        parent.requestDisallowInterceptTouchEvent(true)
        if (layoutManager is MediaLayoutManager) {
            (layoutManager as MediaLayoutManager).scrollEnabled = false
        }
        touchBlocked = true
    }

    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        blockParentTouch()
        // Returning false lets the detector keep accumulating the span change, so the factor is
        // measured from the last handled event. For example, spans of 200, 240 and 310 give 1.2,
        // which is ignored, and then 1.55, which calls onZoomIn.
        if (detector != null && detector.scaleFactor >= 1.5) {
            // Inside the 500 ms window the step is still reported as handled, so its movement is
            // dropped rather than saved up for a later callback.
            if (System.currentTimeMillis() - lastScaleTime > 500) {
                lastScaleTime = System.currentTimeMillis()
                if (null != onScaleListener)
                    onScaleListener?.onZoomIn()
            }
            return true
        } else if (detector != null && detector.scaleFactor <= 0.6) {
            if (System.currentTimeMillis() - lastScaleTime > 500) {
                lastScaleTime = System.currentTimeMillis()
                if (null != onScaleListener)
                    onScaleListener?.onZoomOut()
            }
            return true
        }
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        if (itemAnimator is DefaultItemAnimator) {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = true
        }
        if (itemAnimator is SimpleItemAnimator) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
        if (itemAnimator is DefaultItemAnimator) {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        if (itemAnimator is SimpleItemAnimator) {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> pointerCount = 1
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pointerCount = 0
                touchBlocked = false
                // Posted so that parent interception and scrolling return only after this final
                // event has been dispatched.
                post {
                    parent.requestDisallowInterceptTouchEvent(false)
                    if (layoutManager is MediaLayoutManager) {
                        (layoutManager as MediaLayoutManager).scrollEnabled = true
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> pointerCount--
            MotionEvent.ACTION_POINTER_DOWN -> {
                pointerCount++
                blockParentTouch()
                // Consuming the event here keeps it from reaching onTouchEvent.
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (pointerCount < 2 && !scaleDetector.isInProgress && !touchBlocked) {
            return super.onTouchEvent(event)
        }
        return true
    }


    interface OnScaleCallback {
        fun onZoomIn()
        fun onZoomOut()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
