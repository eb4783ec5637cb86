/*
 * Opens b.png from the gallery grid and checks that the detail pager holds both images and starts
 * on the tapped one. The title must follow the page when the pager moves. The grid and pager list
 * a.png before b.png, so the tapped b.png is page 1, and moving to page 0 must change the title to
 * a.png. The test builds the activity itself instead of using DetailScreens.start and waits only
 * for the fragment's view before it checks the pager.
 */
package app.detail

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.grid.MediaGridAdapter
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The detail screen opened from the photo grid of the gallery home. */
@RunWith(RobolectricTestRunner::class)
class DetailScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        GalleryTestMedia.insertImage(app, "a.png", now, Color.RED)
        // b.png is 60 s older than a.png, and the pager below shows it at index 1.
        GalleryTestMedia.insertImage(app, "b.png", now - 60000, Color.GREEN)
    }

    @Test
    fun anItemOfTheGridOpensInTheDetailPagerAndSwipes() {
        val intent = DetailScreens.openFromGrid(app, "b.png", 2)
        assertEquals(GalleryDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(GalleryDetailActivity::class.java, intent).setup().get()
        GalleryScreens.idleUntil { detail.detailFragment?.view != null }
        val pager = detail.findViewById<ViewPager2>(R.id.pager)
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
        assertEquals("b.png", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        // smoothScroll is false, so the page changes at once. The title only updates after the
        // looper runs, hence the wait.
        pager.setCurrentItem(0, false)
        GalleryScreens.idleUntil { detail.findViewById<TextView>(R.id.tv_title).text.toString() == "a.png" }
        assertEquals("a.png", detail.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
