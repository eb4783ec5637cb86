package app.animation

import androidx.transition.a_2
import androidx.transition.b_2
import androidx.transition.l_2
import app.transition.ItemTransition
import app.transition.ItemViewTransition

class ItemTransitionSet : l_2()  {
    init {
        M(0)
        K(300L)
        I(a_2())
        I(b_2())
        // The app's own transitions are added after the two from androidx.transition.
        I(ItemTransition())
        I(ItemViewTransition())
    }
}
