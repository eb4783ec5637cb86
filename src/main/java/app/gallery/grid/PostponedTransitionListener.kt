/*
 * Waits for the owner's RecyclerView to finish its next layout, removes itself so it runs once,
 * then starts the activity's postponed enter transition.
 */
package app.gallery.grid

import android.view.ViewTreeObserver

class PostponedTransitionListener(
    val owner: MediaListFragment<*>
): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        owner.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        owner.activity?.apply {
            startPostponedEnterTransition()
        }
    }
}
