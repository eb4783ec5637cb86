package app.animation

import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView

/**
 * Open for subclassing; the item views' add, remove, move and change animations run on the given
 * interpolator (the base animator resets each view to its default one first).
 */
open class InterpolatingItemAnimator(private val interpolator: Interpolator) : BaseItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder) =
        super.animateAdd(holder).also { holder.itemView.animate().interpolator = interpolator }

    override fun animateRemove(holder: RecyclerView.ViewHolder) =
        super.animateRemove(holder).also { holder.itemView.animate().interpolator = interpolator }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int) =
        super.animateMove(holder, fromX, fromY, toX, toY).also { holder.itemView.animate().interpolator = interpolator }

    override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder?,
                               fromX: Int, fromY: Int, toX: Int, toY: Int) =
        super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY).also {
            oldHolder.itemView.animate().interpolator = interpolator
            newHolder?.itemView?.animate()?.interpolator = interpolator
        }
}
