package layout

import android.animation.ValueAnimator
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout

/**
 * Runs the layout's drag progress back towards 0 and reports each step to its dismiss listener.
 */
class ScaleAnimatorListener(val layout: DismissFrameLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        layout.scaleProgress = progress
        layout.dismissListener?.onScaleChanged(progress)
    }
}
