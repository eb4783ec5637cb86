/*
 * Declares how RecyclerView items are animated in and out, each with a variant that takes an
 * optional animator listener.
 */
package app.animation

import android.animation.Animator
import androidx.recyclerview.widget.RecyclerView

interface ItemAnimator {
    fun animateRemove(holder: RecyclerView.ViewHolder)
    fun animateRemoveWithListener(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener?)
    fun animateAdd(holder: RecyclerView.ViewHolder)
    fun animateAddWithListener(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener?)
}
