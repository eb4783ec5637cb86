/*
 * Tracks one holder's move animation: the start is reported to the item animator, a cancel snaps
 * the moved axes back, and the end detaches the listener, reports completion, removes the holder
 * from moveAnimations and asks the animator to check whether all animations are finished.
 */
package app.animation

import android.animation.Animator
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView

class MoveListener(
    private val itemAnimator: BaseItemAnimator,
    private val holder: RecyclerView.ViewHolder,
    private val resetX: Int,
    private val itemView: View,
    private val resetY: Int,
    private val viewAnimator: ViewPropertyAnimator
) : BaseItemAnimator.BaseAnimatorListener() {
    override fun onAnimationStart(animator: Animator) {
        itemAnimator.dispatchMoveStarting(holder)
    }

    /**
     * Only axes with a nonzero reset offset were translated, so only those are zeroed; the rest of
     * the cleanup is left to onAnimationEnd, which Animator also calls after a cancel.
     */
    override fun onAnimationCancel(animator: Animator) {
        if (resetX != 0) {
            itemView.translationX = 0f
        }
        if (resetY != 0) {
            itemView.translationY = 0f
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        viewAnimator.listener = null
        itemAnimator.dispatchAnimationFinished(holder)
        itemAnimator.moveAnimations.remove(holder)
        itemAnimator.dispatchFinishedIfDone()
    }
}
