/*
 * Animates a view's left margin from an Int-valued ValueAnimator. Each frame writes into the
 * shared params and reassigns them, so the view must be a non-null AppCompatImageView.
 */
package app.layout

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView

class LeftMarginAnimatorListener(val params: ViewGroup.MarginLayoutParams?, val view: View?) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        //获取改变后的值
        val currentValue = animation.animatedValue as Int
        //赋值
        params!!.leftMargin = currentValue

        //生效
        (view!! as AppCompatImageView).layoutParams = params
    }
}
