package layout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout

/**
 * Tells the layout's dismiss listener that the images are back in place.
 */
class DismissEndListener(val layout: DismissFrameLayout) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.scaleProgress = 0f
        layout.dismissListener?.onReset()
    }
}
