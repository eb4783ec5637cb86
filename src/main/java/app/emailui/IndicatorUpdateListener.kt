/*
 * Sets the owner's indicator dots' translationX to the stored animator's current Float value on
 * each update.
 */
package app.emailui

import android.animation.ValueAnimator

class IndicatorUpdateListener(val owner: PrivatePinFragment, val animator: ValueAnimator) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        owner.indicatorDots.translationX = animator.animatedValue as Float
    }
}
