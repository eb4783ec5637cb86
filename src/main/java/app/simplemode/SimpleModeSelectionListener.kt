/*
 * Routes select-all, deselect-all and cancel from the selection bar to the fragment on screen:
 * currentUi 0 means the timeline fragment, and any other value means the album fragment. A null
 * fragment is skipped by the safe call, so the action then does nothing.
 */
package app.simplemode

import com.fenvaro.photos.gallery.common.widget.SelectedBar
import com.fenvaro.photos.gallery.ui.simple.SimpleModeActivity

class SimpleModeSelectionListener(val activity: SimpleModeActivity) :
    SelectedBar.SelectCallback {
    override fun onDeselectAll() {
        if (activity.currentUi == 0) {
            activity.timelineFragment?.clearSelection()
        } else {
            activity.albumFragment?.clearSelection()
        }
    }

    override fun onSelectAll() {
        if (activity.currentUi == 0) {
            activity.timelineFragment?.selectAllItems()
        } else {
            activity.albumFragment?.selectAllAlbums()
        }
    }

    override fun onCancel() {
        if (activity.currentUi == 0) {
            activity.timelineFragment?.exitSelectionMode()
        } else {
            activity.albumFragment?.resetSelectionMode()
        }
    }
}
