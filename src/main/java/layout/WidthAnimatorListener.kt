package layout

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

/**
 * Applies the animated Int value as the width of the dragged image child.
 */
class WidthAnimatorListener(val params: ViewGroup.MarginLayoutParams?, val view: View?) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        params!!.width = animation.animatedValue as Int
        view!!.layoutParams = params
    }
}
