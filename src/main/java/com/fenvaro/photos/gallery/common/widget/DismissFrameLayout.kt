/*
 * Lets the user drag the image children of a frame layout to dismiss them. Both touch hooks record
 * start and last raw coordinates in the DragTracker. Once movement passes the touch slop on one
 * axis, they mark it as dragging and store a mode in its pointerId: 4 for horizontal, 1 for
 * vertical. Vertical moves go to the callback's onMove, which shrinks and shifts each
 * AppCompatImageView child and reports the drag fraction to the DismissListener. Horizontal moves
 * go to onPress, which does nothing. On release with state 1, the callback either asks the
 * listener to dismiss or animates the children back to the size and margins recorded at the first
 * move.
 */
package com.fenvaro.photos.gallery.common.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import layout.DismissEndListener
import app.layout.DragTracker
import app.layout.HeightAnimatorListener
import app.layout.LeftMarginAnimatorListener
import layout.ScaleAnimatorListener
import app.layout.TopMarginAnimatorListener
import layout.WidthAnimatorListener
import kotlin.math.abs

class DismissFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : FrameLayout(context, attrs, def) {

    /**
     * Fraction of the container height dragged downward from the start point. onMove sets it and
     * the release test compares it with 0.2. It is negative when the finger is above its start.
     */
    @JvmField
    var scaleProgress = 0f

    companion object {
        /**
         * Index at which onMove starts walking the children.
         */
        const val INITIAL_INDEX = 0
    }

    /**
     * Gets the drag fraction during a vertical drag, and onDismiss when a release reaches the
     * threshold.
     */
    interface DismissListener {
        fun onScaleChanged(scale: Float)
        fun onDismiss()
        fun onReset()
    }

    @JvmField
    var dismissListener: DismissListener? = null

    fun setDismissListener(dismissListener: DismissListener?) {
        this.dismissListener = dismissListener
    }

    /**
     * onMove gets dx and dy as the change since the previous event, and deltaY as the total
     * vertical distance since ACTION_DOWN.
     */
    @JvmField
    val gestureHelper = DragTracker(context, object : DragTracker.TouchCallback {
        override fun onPress(x: Float, y: Float) {}
        override fun onMove(dx: Float, dy: Float, deltaY: Float) {
            var i = INITIAL_INDEX
            val childCount = childCount
            if (childCount > 0) {
                while (i < childCount) {
                    if (getChildAt(i) is AppCompatImageView) {
                        val view: AppCompatImageView = getChildAt(i) as AppCompatImageView
                        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                        // MATCH_PARENT and WRAP_CONTENT are negative, so they are replaced with
                        // the measured size first. That way the shrink below subtracts from real
                        // pixel sizes.
                        if (layoutParams.width <= 0) {
                            layoutParams.width = view.width
                        }
                        if (layoutParams.height <= 0) {
                            layoutParams.height = view.height
                        }
                        // The starting size and margins are captured once, at the first move, and
                        // are the targets the release animation returns to. The test looks only at
                        // initHeight, so a child whose height is 0 is captured again on every
                        // move.
                        if (initHeight <= 0) {
                            initHeight = view.height
                            initWidth = view.width
                            initLeft = layoutParams.leftMargin
                            initTop = layoutParams.topMargin
                        }
                        // The shrink in each event is proportional to that event's dy. In a 2000
                        // px tall container, dy = 20 gives a scale of 0.01, so a 1000 x 1500 image
                        // loses 10 px of width and 15 px of height.
                        val scale = dy / height
                        val scaleWidth = (initWidth * scale).toInt()
                        val scaleHeight = (initHeight * scale).toInt()
                        // The size changes only while the finger is below its start point. Moving
                        // back up while still below the start makes dy, and so the scale,
                        // negative, so the image grows again.
                        if (deltaY > 0) {
                            layoutParams.width = layoutParams.width - scaleWidth
                            layoutParams.height = layoutParams.height - scaleHeight
                        }
                        // Half of the shrink is added to each margin so the image keeps its old
                        // center, and then the finger's dx and dy move it. In the example above,
                        // the left margin grows by 5 plus dx.
                        val marginLeft = (if (deltaY > 0) scaleWidth / 2 else 0) + dx.toInt() + layoutParams.leftMargin
                        layoutParams.leftMargin = marginLeft
                        val marginTop = (if (deltaY > 0) scaleHeight / 2 else 0) + dy.toInt() + layoutParams.topMargin
                        layoutParams.topMargin = marginTop
                        // These values are saved for the release animation. With several image
                        // children, they hold the values of the last one.
                        currentHeight = layoutParams.height
                        currentWidth = layoutParams.width
                        currentMarginLeft = marginLeft
                        currentMarginTop = marginTop
                        view.layoutParams = layoutParams
                    }
                    i++
                }
                // Total downward drag divided by the container height. A finger 400 px below its
                // start in a 2000 px tall layout gives 0.2, which is exactly the dismiss
                // threshold.
                val distance = (deltaY / height)
                scaleProgress = distance
                dismissListener?.onScaleChanged(distance)
            }
        }

        override fun onRelease(state: Int, x: Float, y: Float) {
            dismissListener?.let {
                when (state) {
                    // vertical drag
                    1 -> {
                        // Because let is inline, this return exits onRelease itself, so no reset
                        // animation is built after a dismiss.
                        if (scaleProgress >= 0.2f) {
                            it.onDismiss()
                            return
                        }
                        val childCount = childCount
                        for (i in 0 until childCount) {
                            val child = getChildAt(i)
                            val params: ViewGroup.MarginLayoutParams =
                                child.layoutParams as ViewGroup.MarginLayoutParams
                            // Only image children are animated, and only once onMove has recorded
                            // both their starting and current values. Any other child is left as
                            // it is.
                            if (initWidth > 0 && initHeight > 0 && currentWidth > 0 && currentHeight > 0 && child is AppCompatImageView) {
                                val animatorWidth =
                                    ValueAnimator.ofInt(currentWidth, initWidth).apply {
                                        interpolator = DecelerateInterpolator()
                                        addUpdateListener(WidthAnimatorListener(params,
                                            child))
                                    }
                                val animatorHeight = ValueAnimator.ofInt(currentHeight, initHeight)
                                animatorHeight.interpolator = DecelerateInterpolator()
                                animatorHeight.addUpdateListener(HeightAnimatorListener(params,
                                    child))
                                val animatorMarginLeft =
                                    ValueAnimator.ofInt(currentMarginLeft, initLeft)
                                animatorMarginLeft.interpolator = DecelerateInterpolator()
                                animatorMarginLeft.addUpdateListener(LeftMarginAnimatorListener(params,
                                    child))

                                val animatorMarginTop =
                                    ValueAnimator.ofInt(currentMarginTop, initTop)
                                animatorMarginTop.interpolator = DecelerateInterpolator()
                                animatorMarginTop.addUpdateListener(TopMarginAnimatorListener(params,
                                    child))

                                // scaleProgress is animated back to 0 through
                                // ScaleAnimatorListener, at the same time as the size and margin
                                // animators.
                                val animatorScale = ValueAnimator.ofFloat(scaleProgress, 0f)
                                animatorScale.interpolator = DecelerateInterpolator()
                                animatorScale.addUpdateListener(ScaleAnimatorListener(this@DismissFrameLayout))

                                // All five animators share a 500 ms duration, and each has its own
                                // decelerate interpolator. DismissEndListener is registered on the
                                // set and given this layout.
                                val animatorSet = AnimatorSet().apply {
                                    duration = 500
                                    playTogether(
                                        animatorWidth,
                                        animatorHeight,
                                        animatorMarginLeft,
                                        animatorMarginTop,
                                        animatorScale
                                    )
                                    addListener(DismissEndListener(this@DismissFrameLayout))
                                }
                                animatorSet.start()
                            }
                        }
                    }
                }
            }
        }
    })
    @JvmField
    var initHeight: Int = 0
    @JvmField
    var initWidth: Int = 0
    @JvmField
    var initLeft: Int = 0
    @JvmField
    var initTop: Int = 0
    @JvmField
    var currentHeight = 0
    @JvmField
    var currentWidth = 0
    @JvmField
    var currentMarginLeft = 0
    @JvmField
    var currentMarginTop = 0

    /**
     * Returning true here takes the gesture away from the children: they receive ACTION_CANCEL and
     * the following events go to onTouchEvent. Until a drag is recognized, the children keep
     * receiving events.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val tracker = gestureHelper
        val action = event.actionMasked
        val rawX = event.rawX
        val rawY = event.rawY
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // On release, this path passes the start point rather than the current point, and it
            // never intercepts.
            tracker.finishDrag(tracker.startX, tracker.startY)
            return false
        }
        if (action != MotionEvent.ACTION_DOWN && tracker.dragging) {
            return true
        }
        if (action == MotionEvent.ACTION_DOWN) {
            tracker.lastX = rawX
            tracker.startX = rawX
            tracker.lastY = rawY
            tracker.startY = rawY
        } else if (action == MotionEvent.ACTION_MOVE) {
            val distanceX = abs(rawX - tracker.startX)
            val distanceY = abs(rawY - tracker.startY)
            val touchSlop = tracker.touchSlop
            // The larger axis wins only if it also passes the slop, and equal distances pick
            // neither mode. For example, with a slop of 8, moving 20 px right and 5 px down
            // selects horizontal mode.
            if (distanceX > touchSlop && distanceX > distanceY) {
                // horizontal drag
                tracker.dragging = true
                tracker.pointerId = 4
            } else if (distanceY > touchSlop && distanceY > distanceX) {
                // vertical drag
                tracker.dragging = true
                tracker.pointerId = 1
            }
        }
        return tracker.dragging
    }

    /**
     * Always returns true, so the layout keeps receiving the gesture after ACTION_DOWN even when
     * no child consumed it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val tracker = gestureHelper
        val action = event.actionMasked
        val rawX = event.rawX
        val rawY = event.rawY
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                tracker.lastX = rawX
                tracker.startX = rawX
                tracker.lastY = rawY
                tracker.startY = rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // dx and dy are measured from the previous event. The last point is updated before
                // dispatch, so the next event measures from here.
                val dx = rawX - tracker.lastX
                val dy = rawY - tracker.lastY
                tracker.lastX = rawX
                tracker.lastY = rawY
                if (tracker.dragging) {
                    if (tracker.pointerId == 4) {
                        tracker.callback.onPress(dx, dy)
                    } else if (tracker.pointerId == 1) {
                        // deltaY is measured from the start point. A start at 500 and a current
                        // raw y of 900 give 400.
                        tracker.callback.onMove(dx, dy, rawY - tracker.startY)
                    }
                    return true
                }
                val distanceX = abs(rawX - tracker.startX)
                val distanceY = abs(rawY - tracker.startY)
                val touchSlop = tracker.touchSlop
                if (distanceX > touchSlop && distanceX > distanceY) {
                    // horizontal drag
                    tracker.dragging = true
                    tracker.pointerId = 4
                } else if (distanceY > touchSlop && distanceY > distanceX) {
                    // vertical drag
                    tracker.dragging = true
                    tracker.pointerId = 1
                }
            }
            // Here the release passes the current raw point, unlike the intercept path.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> tracker.finishDrag(rawX, rawY)
        }
        return true
    }

}
