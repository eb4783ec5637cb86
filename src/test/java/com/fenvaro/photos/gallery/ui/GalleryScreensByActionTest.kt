/*
 * Robolectric tests that start three gallery screens through the intents the manifest resolves for
 * their actions, then check what each one shows and how its controls react. setUp seeds a fake
 * media store with two images and grants storage access before any screen is built, so the photo
 * lists have data to load. Each test first turns an action string into an explicit intent with
 * resolve. It then drives the activity with Robolectric and idles the main looper after each
 * click, so the fragment transactions the click posts have run before the checks.
 */
package com.fenvaro.photos.gallery.ui

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import album.ui2.AlbumListFragment
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.photos.PhotosFragment
import app.search.SearchFragment
import app.time.TimeFragment
import com.fenvaro.photos.gallery.gallery3.R
import com.fenvaro.photos.gallery.ui.simple.SimpleModeActivity
import com.fenvaro.photos.gallery.ui.widget.TabItem
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The gallery home, simple mode and album screens, each started from its manifest action. */
@RunWith(RobolectricTestRunner::class)
class GalleryScreensByActionTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The media store is installed before images are inserted, and the repository is reset
        // last, so each test loads from these two rows and not from a previous test's state.
        GalleryTestMedia.installMediaStore()
        val now = System.currentTimeMillis()
        // The two images are a minute apart in time and differ in color, which gives the photos
        // page exactly two items to count.
        GalleryTestMedia.insertImage(app, "a.png", now, Color.RED)
        GalleryTestMedia.insertImage(app, "b.png", now - 60000, Color.GREEN)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        GalleryScreens.resetRepository()
    }

    /** The intent the system would deliver for [action]: the manifest picks the activity. */
    private fun resolve(action: String): Intent {
        val intent = Intent(action)
        // Flags 0 asks for any activity whose intent filter matches; if none matches, the !! fails
        // the test at once.
        val info = app.packageManager.resolveActivity(intent, 0)!!
        // Setting the component turns the implicit intent into an explicit one, so buildActivity
        // gets the same intent the system would deliver.
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
    }

    @Test
    fun detailHomeActionOpensTheGalleryHomeWithItsThreeTabs() {
        // The action is prefixed with the package name, so it only resolves within this app's own
        // manifest entry.
        val intent = resolve(app.packageName + ".com.fenvaro.photos.gallery.DETAIL_HOME")
        assertEquals(GalleryHomeActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(GalleryHomeActivity::class.java, intent).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // Tab labels are read from each tab's TabItem custom view, because the text is on that
        // view and not on the tab itself.
        assertEquals(listOf("Photos", "Albums", "Memories"), (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TabItem).text.toString() })
        val home = activity.galleryHomeFragment
        assertTrue(home.photosFragment is PhotosFragment && home.albumFragment is AlbumListFragment)
        assertTrue(home.childFragmentManager.fragments.any { it is TimeFragment })
        // The media adapter fills in asynchronously, so the test waits until both inserted images
        // are counted before it asserts the count.
        GalleryScreens.idleUntil { home.photosFragment.getMediaAdapter().getMediaCount() == 2 }
        assertEquals(2, home.photosFragment.getMediaAdapter().getMediaCount())

        // Off the photos page the search button shows, and opens the search over the tabs.
        home.viewPager.currentItem = 1
        // Idling lets the page change settle before the search button's visibility is read.
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.findViewById<View>(R.id.btn_search)
        assertEquals(View.VISIBLE, search.visibility)
        search.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Search opens in child_fragment_container of the activity's own fragment manager, not
        // inside the home fragment.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is SearchFragment)
    }

    @Test
    fun simpleModeShowsPhotosOrAlbumsAndRemembersTheChoice() {
        val intent = resolve("cgallery.intent.action.SimpleMain")
        val first = Robolectric.buildActivity(SimpleModeActivity::class.java, intent).setup()
        // On a first start, with no choice stored yet, the container holds the photos list.
        assertTrue(first.get().supportFragmentManager.findFragmentById(R.id.container) is PhotosFragment)
        val toolbar = first.get().findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.cgallery_action_album, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.get().supportFragmentManager.findFragmentById(R.id.container) is AlbumListFragment)
        assertEquals("Albums", toolbar.title.toString())
        // The first activity is fully destroyed, so the second launch can only know the album
        // choice if it was persisted.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(SimpleModeActivity::class.java, intent).setup().get()
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.container) is AlbumListFragment)
        // Once albums are showing, the action that switches to them is hidden.
        assertEquals(false, again.findViewById<MaterialToolbar>(R.id.toolbar).menu.findItem(R.id.cgallery_action_album).isVisible)
    }

    @Test
    fun albumActionOpensTheAlbumScreenAndItsSearch() {
        val intent = resolve("cgallery.intent.action.ALBUM")
        // The ALBUM action must resolve to CGalleryAlbumActivity through the manifest alone.
        assertEquals(CGalleryAlbumActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(CGalleryAlbumActivity::class.java, intent).setup().get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.cgallery_album_container) is AlbumListFragment)
        // The menu item is triggered straight through the toolbar's menu, with no view click.
        activity.findViewById<Toolbar>(R.id.cagllery_album_toolbar).menu.performIdentifierAction(R.id.cgallery_action_search, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is SearchFragment)
    }
}
