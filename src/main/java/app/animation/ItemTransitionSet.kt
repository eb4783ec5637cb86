/*
 * Bundles bounds, transform and the two item transitions into one 300 ms set.
 */
package app.animation

import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.TransitionSet
import app.transition.ItemTransition
import app.transition.ItemViewTransition

class ItemTransitionSet : TransitionSet()  {
    init {
        // Ordering 0 is TransitionSet.ORDERING_TOGETHER, so all four transitions start at once.
        setOrdering(0)
        setDuration(300L)
        addTransition(ChangeBounds())
        addTransition(ChangeTransform())
        addTransition(ItemTransition())
        addTransition(ItemViewTransition())
    }
}
