/*
 * Applies each animated Float as the scroll bar's horizontal translation. When the value reaches
 * the threshold, the bar is hidden and its translation is reset to zero for the next time it is
 * shown.
 */
package app.gallery.grid

import android.animation.ValueAnimator
import android.view.View
import kotlin.jvm.internal.Ref

class SlideAnimatorListener(val owner: MediaListFragment<*>,
    val threshold: Ref.IntRef
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val fl = valueAnimator.animatedValue as Float
        owner.getScrollBar().translationX = fl
        if (fl == threshold.element.toFloat()) {
            owner.getScrollBar().visibility = View.GONE
            owner.getScrollBar().translationX = 0.0f
        }
    }
}
