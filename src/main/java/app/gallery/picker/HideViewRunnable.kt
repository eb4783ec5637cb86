/*
 * Hides the target fragment's popup card by setting it to GONE.
 */
package app.gallery.picker

import android.view.View

internal class HideViewRunnable(
    private val target: PopupHandler
) : Runnable {

    override fun run() {
        SelectFragment.getPopupCard(target.fragment).visibility = View.GONE
    }

}
