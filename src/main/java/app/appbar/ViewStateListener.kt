/*
 * Callback for a change in a view's state, where the view may be null.
 */
package app.appbar

import android.view.View

interface ViewStateListener {
    fun onViewStateChanged(appBarLayout: View?, state: Int)
}
