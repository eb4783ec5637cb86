package app.detail

import android.view.View
import com.fenvaro.photos.gallery.common.ui.detail.ActionViewActivity

/**
 * A simple listener for views that should close [activity] on [android.view.View.OnClickListener.onClick].
 */
class ActionViewCloseListener(private val activity: ActionViewActivity) :
    View.OnClickListener {
    /**
     * Closes the activity whatever view was clicked, even a null one.
     */
    override fun onClick(v: View?) {
        activity.finish()
    }
}
