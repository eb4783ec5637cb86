/*
 * Single-method callback that reports a change on a view together with an integer.
 */
package app.appbar

import android.view.View

fun interface ViewScrollListener {
    fun onViewChanged(appBarLayout: View, i: Int)
}
