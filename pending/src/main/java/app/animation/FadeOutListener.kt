/*
 * Runs when the outgoing view of a change animation fades out: it reports the old holder as
 * started, and at the end it detaches itself, resets the view's alpha and translation for reuse,
 * reports the finish, drops the holder from oldChangeAnimations and lets the animator check
 * whether everything is done.
 */
package app.animation

import android.animation.Animator
import android.view.View
import android.view.ViewPropertyAnimator

internal class FadeOutListener(
    private val itemAnimator: BaseItemAnimator,
    private val changeInfo: BaseItemAnimator.ChangeInfo,
    private val viewAnimator: ViewPropertyAnimator,
    private val itemView: View
) : BaseItemAnimator.BaseAnimatorListener() {
    override fun onAnimationStart(animator: Animator) {
        itemAnimator.dispatchAnimationStarted(changeInfo.oldHolder)
    }

    override fun onAnimationEnd(animator: Animator) {
        viewAnimator.listener = null
        itemView.alpha = 1f
        itemView.translationX = 0f
        itemView.translationY = 0f
        itemAnimator.dispatchAnimationFinished(changeInfo.oldHolder)
        changeInfo.oldHolder?.apply {
            itemAnimator.oldChangeAnimations.remove(this)
        }
        itemAnimator.dispatchFinishedIfDone()
    }
}
