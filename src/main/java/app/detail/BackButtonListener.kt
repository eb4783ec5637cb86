/*
 * Forwards a click on the view it is set on to DetailFragment.handleBackAction.
 */
package app.detail

import android.view.View

class BackButtonListener(private val fragment: DetailFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        fragment.handleBackAction()
    }
}
