package album.ui2

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.grid.MediaGridAdapter
import app.gallery.photos.PhotosFragment
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.ui.libhome.LibHomeActivity
import gallery.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.media.MediaStoreStandIn

/** Copying and moving the timeline's selection into an album picked in the album picker. */
@RunWith(RobolectricTestRunner::class)
class CopyMoveTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<LibHomeActivity>
    private lateinit var photos: PhotosFragment

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        // No folder is given here, and the tests expect a.png to land in Camera; t.png is a minute
        // older.
        GalleryTestMedia.insertImage(app, "a.png", System.currentTimeMillis(), Color.RED)
        GalleryTestMedia.insertImage(app, "t.png", System.currentTimeMillis() - 60000, Color.GREEN, "Pictures/Trip")
        controller = GalleryScreens.startLibHome(app)
        val home = controller.get().supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        photos = home.photosFragment
        // Both images must be in the adapter before a test looks one up by name.
        GalleryScreens.idleUntil { photos.getMediaAdapter().getMediaCount() == 2 }
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    /**
     * Throws NoSuchElementException if no loaded MediaItem has that display name.
     */
    private fun item(name: String) = photos.getMediaAdapter().getDataList().first { (it as? MediaItem)?.displayName == name } as MediaItem

    private fun select(name: String) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val list = photos.getRecyclerView()
        // Without a measured and laid-out size the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 400)
        val position = photos.getMediaAdapter().getDataList().indexOf(item(name))
        (list.findViewHolderForAdapterPosition(position) as MediaGridAdapter.MediaViewHolder).imageView.performLongClick()
        // A move and an up event at (1,1) close the touch sequence the long click opened.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1f, 1f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /**
     * Builds the result intent the album picker would return, with the chosen album under its
     * result key.
     */
    private fun picked(album: AlbumItem) = Intent().putExtra("key-result-pick-album", album)

    private fun foldersOf(name: String): List<String> {
        val folders = ArrayList<String>()
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.BUCKET_DISPLAY_NAME), MediaStore.Images.Media.DISPLAY_NAME + "=?", arrayOf(name), null)!!.use {
            while (it.moveToNext()) folders.add(it.getString(0))
        }
        // Sorted so a copy reads as a fixed list such as [Camera, Trip], whatever order the rows
        // come back in; each row with that display name adds one folder.
        return folders.sorted()
    }

    @Test
    fun copyPutsASecondFileIntoTheAlbum() {
        val trip = AlbumItem(item("t.png"))
        select("a.png")
        // The result reaches the fragment as if the picker had returned t.png's album under
        // request code 3, which this test expects to copy.
        photos.onActivityResult(3, Activity.RESULT_OK, picked(trip))
        GalleryScreens.idleUntil { foldersOf("a.png").size == 2 }
        assertEquals(listOf("Camera", "Trip"), foldersOf("a.png"))
    }

    @Test
    fun moveAsksTheSystemThenMovesTheFileAndAMoveWithinTheAlbumChangesNothing() {
        val trip = AlbumItem(item("t.png"))
        select("a.png")
        photos.onActivityResult(6, Activity.RESULT_OK, picked(trip))
        shadowOf(controller.get()).lastIntentSenderRequest.send()
        val confirm = shadowOf(app).nextStartedActivity
        // The confirmation must be a MediaStore write request.
        assertEquals(MediaStore.CREATE_WRITE_REQUEST_CALL, confirm.getStringExtra("method"))
        MediaStoreStandIn.confirm(app.contentResolver, confirm)
        // Request code 18 hands the fragment the user's consent, after which a.png is expected
        // only in Trip.
        photos.onActivityResult(18, Activity.RESULT_OK, Intent())
        GalleryScreens.idleUntil { foldersOf("a.png") == listOf("Trip") }
        assertEquals(listOf("Trip"), foldersOf("a.png"))

        select("t.png")
        // t.png already lives in Trip, and no system request is sent before the consent result
        // arrives.
        photos.onActivityResult(6, Activity.RESULT_OK, picked(trip))
        photos.onActivityResult(18, Activity.RESULT_OK, Intent())
        // With no change to wait for, the loop lets 20 × 50 ms = 1 s of main-looper time and about
        // 20 × 20 ms = 400 ms of real time pass before the folders are read.
        repeat(20) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals(listOf("Trip"), foldersOf("t.png"))
    }
}
