/*
 * Helpers that open the detail screen as a user would. openFromGrid starts the gallery home and
 * waits for the expected item count. It lays out the grid so that cells exist and taps the named
 * item's image. It then waits until the start intent and GalleryDataHolder both point at that
 * item, and returns the intent. start builds the detail activity from such an intent and returns
 * once its fragment has a view and items.
 */
package app.detail

import android.app.Application
import android.content.Intent
import android.view.View
import app.gallery.GalleryScreens
import app.gallery.data2.GalleryDataHolder
import app.gallery.grid.MediaGridAdapter
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Opens the detail screen the way the user does: the gallery home, then a tap on a grid cell. */
object DetailScreens {
    fun openFromGrid(app: Application, name: String, count: Int): Intent {
        val home = GalleryScreens.startLibHome(app)
        val fragment = GalleryScreens.photos(home.get())
        GalleryScreens.idleUntil { fragment.getMediaAdapter().getMediaCount() == count }
        // Gives -1 if no item has that name. The view-holder lookup below then yields null and the
        // cast throws.
        val position = fragment.getMediaAdapter().getDataList().indexOfFirst { (it as? MediaItem)?.displayName == name }
        val list = fragment.getRecyclerView()
        // The 1080x1920 measure and layout make the RecyclerView bind view holders for the visible
        // cells, which the click needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(position) as MediaGridAdapter.MediaViewHolder).imageView.performClick()
        // The grid publishes the list and the tapped position to the detail screen as it starts it.
        GalleryScreens.idleUntil {
            // peek leaves the started intent in place so it can be taken below. A missing position
            // becomes -1, and getOrNull turns it into null, so the wait goes on.
            shadowOf(home.get()).peekNextStartedActivityForResult() != null &&
                GalleryDataHolder.mediaList.value?.getOrNull(GalleryDataHolder.position.value ?: -1)?.displayName == name
        }
        // Unlike the peek above, this call takes the intent off the shadow's queue.
        return shadowOf(home.get()).nextStartedActivityForResult.intent
    }

    fun start(intent: Intent): GalleryDetailActivity {
        val detail = Robolectric.buildActivity(GalleryDetailActivity::class.java, intent).setup().get()
        GalleryScreens.idleUntil { detail.detailFragment?.view != null && detail.detailFragment!!.mediaItems.isNotEmpty() }
        return detail
    }
}
