package album.ui2

import android.app.Activity
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.detail.DetailScreens
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.data2.GalleryRepository
import app.gallery.grid.MediaGridAdapter
import app.gallery.picker.MediaPickerFragment
import app.gallery.picker.MultiPickerFragment
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import com.fenvaro.photos.gallery.common.widget.BottomControlBar
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The picker screens as the app starts them: the album picker from the detail screen, the media picker for a new album. */
@RunWith(RobolectricTestRunner::class)
class PickerScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One timestamp for both inserts keeps t.png exactly 60 s older than a.png.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        GalleryTestMedia.insertImage(app, "a.png", now, Color.RED)
        GalleryTestMedia.insertImage(app, "t.png", now - 60000, Color.GREEN, "Pictures/Trip")
    }

    /**
     * Returns the folders of every MediaStore row with this display name, sorted, so a copy gives
     * two entries and a move one; a null cursor makes the !! throw.
     */
    private fun foldersOf(name: String): List<String> {
        val folders = ArrayList<String>()
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.BUCKET_DISPLAY_NAME), MediaStore.Images.Media.DISPLAY_NAME + "=?", arrayOf(name), null)!!.use {
            while (it.moveToNext()) folders.add(it.getString(0))
        }
        return folders.sorted()
    }

    private fun layOut(list: RecyclerView) {
        // A RecyclerView binds no view holders until it has been measured and laid out, so each
        // grid gets a 480 × 800 px size before a cell is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }

    /** Starts the picker on [intent] and taps the album named [album] in its grid. */
    private fun pickAlbum(intent: android.content.Intent, album: String): CGalleryPickerActivity {
        // The picker drops its album request while the repository is still loading, as a user's tap never comes that soon.
        GalleryScreens.idleUntil { !GalleryRepository.getInstance(app).isLoading() }
        // setup() takes the activity through create, start, postCreate, resume and visible, as a
        // real start would.
        val picker = Robolectric.buildActivity(CGalleryPickerActivity::class.java, intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.rv_media_list)
        val albums = { (grid.adapter as album.ui.AlbumAdapter).dataList }
        // The album list fills asynchronously, so the tap waits until the named album is in the
        // adapter.
        GalleryScreens.idleUntil { albums().any { it.name == album } }
        layOut(grid)
        // The index is the album's position in the adapter data; the !! fails if the laid-out grid
        // holds no holder there.
        grid.findViewHolderForAdapterPosition(albums().indexOfFirst { it.name == album })!!.itemView.performClick()
        return picker
    }

    /**
     * Depth-first search of the view tree that returns the first ListView found, or null when the
     * tree holds none; the popup menu's rows are read from it.
     */
    private fun listIn(view: View): android.widget.ListView? = when (view) {
        is android.widget.ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { listIn(view.getChildAt(it)) }
        else -> null
    }

    /** Chooses [itemId] in the detail bar's more menu and answers the album picker it starts with [album]. */
    private fun copyOrMove(detail: GalleryDetailActivity, itemId: Int, album: String) {
        // The more button opens a popup menu whose entries are then found by MenuItem id rather
        // than by position.
        detail.findViewById<BottomControlBar>(R.id.cgallery_detail_bottom).findViewById<View>(R.id.layout_cgallery_detail_more).performClick()
        // The popup is shown through the main looper, so the looper is drained before the popup
        // window is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val list = listIn(shadowOf(app).latestPopupWindow.contentView)!!
        // Throws NoSuchElementException if the menu has no item with itemId.
        list.performItemClick(list, (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == itemId }, 0)
        val request = shadowOf(detail).nextStartedActivityForResult
        // The menu choice must have started the album picker for a result.
        assertEquals("cgallery.intent.action.ALBUM-PICK", request.intent.action)
        val picker = pickAlbum(request.intent, album)
        // Picking an album from the detail screen ends the picker with RESULT_OK at once.
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Robolectric does not route the picker's result back by itself, so it is delivered to the
        // detail activity against the same request intent.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    }

    @Test
    fun theDetailScreenCopiesTheImageToTheAlbumPicked() {
        val detail = DetailScreens.start(DetailScreens.openFromGrid(app, "t.png", 2))
        copyOrMove(detail, R.id.cgallery_detail_action_copy2Album, "Camera")
        // A copy keeps t.png's Trip row and adds one in Camera.
        GalleryScreens.idleUntil { foldersOf("t.png").size == 2 }
        assertEquals(listOf("Camera", "Trip"), foldersOf("t.png"))
    }

    @Test
    fun theDetailScreenMovesTheImageAfterTheSystemRequest() {
        val detail = DetailScreens.start(DetailScreens.openFromGrid(app, "t.png", 2))
        copyOrMove(detail, R.id.cgallery_detail_action_move2Album, "Camera")
        shadowOf(detail).lastIntentSenderRequest.send()
        stubs.media.MediaStoreStandIn.confirm(app.contentResolver, shadowOf(app).nextStartedActivity)
        // Request code 16 hands the detail fragment the user's consent, after which t.png is
        // expected only in Camera.
        detail.detailFragment!!.onActivityResult(16, Activity.RESULT_OK, android.content.Intent())
        GalleryScreens.idleUntil { foldersOf("t.png") == listOf("Camera") }
        assertEquals(listOf("Camera"), foldersOf("t.png"))
    }

    @Test
    fun aMoveFromTheDetailScreenIntoTheImagesOwnAlbumIsRefused() {
        val detail = DetailScreens.start(DetailScreens.openFromGrid(app, "a.png", 2))
        copyOrMove(detail, R.id.cgallery_detail_action_move2Album, "Camera")
        // a.png already lives in Camera, so the move stops with a toast before any system request
        // is raised, and the file stays where it was.
        assertEquals(app.getString(R.string.cgallery_toast_move_same_album), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(detail).lastIntentSenderRequest)
        assertEquals(listOf("Camera"), foldersOf("a.png"))
    }

    /** Names a new album in the albums tab, picks a.png for it in the media picker and chooses copy (0) or move (1). */
    private fun fillNewAlbum(choice: Int): Pair<CGalleryPickerActivity, MultiPickerFragment> {
        val home = GalleryScreens.startLibHome(app)
        val albums = (home.get().supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment).albumFragment
        GalleryScreens.idleUntil { albums.view != null }
        // Opens the naming dialog; its confirm button then starts the picker as a plain activity,
        // read back with nextStartedActivity.
        albums.onCreateAlbum()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.cgallery_dialog_rename_edit).text = "Holiday"
        dialog.findViewById<View>(R.id.cgallery_input_name_confirm).performClick()

        // Tapping Camera here does not finish the picker: for a new album it opens that album's
        // media for selection.
        val picker = pickAlbum(shadowOf(home.get()).nextStartedActivity, "Camera")
        assertTrue(!picker.isFinishing)
        val multi = picker.supportFragmentManager.fragments.first { it is MultiPickerFragment } as MultiPickerFragment
        // Evaluated afresh on each call because the media picker is a child fragment that may not
        // exist yet.
        val media = { multi.childFragmentManager.fragments.firstOrNull { it is MediaPickerFragment } as MediaPickerFragment? }
        // Camera holds only a.png, so a count of 1 means its grid has loaded.
        GalleryScreens.idleUntil { media()?.getMediaAdapter()?.getMediaCount() == 1 }
        val list = media()!!.getRecyclerView()
        layOut(list)
        // Finds a.png's position; the plain click on its image that follows picks it in this
        // screen.
        val position = media()!!.getMediaAdapter().getDataList().indexOfFirst { (it as? MediaItem)?.displayName == "a.png" }
        (list.findViewHolderForAdapterPosition(position) as MediaGridAdapter.MediaViewHolder).imageView.performClick()
        // Confirming the pick opens an AlertDialog listing the actions, and the chosen row is
        // clicked on its ListView.
        picker.findViewById<View>(R.id.cgallery_multi_picker_ok).performClick()
        val chooser = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        shadowOf(chooser.listView).performItemClick(choice)
        return picker to multi
    }

    @Test
    fun aNewAlbumIsFilledWithACopyOfTheMediaPickedForIt() {
        val (picker, _) = fillNewAlbum(0)
        // The test treats the picker finishing as the end of the copy before it reads the folders.
        GalleryScreens.idleUntil { picker.isFinishing }
        assertEquals(listOf("Camera", "Holiday"), foldersOf("a.png"))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun movingIntoANewAlbumAsksTheSystemFirst() {
        val (picker, multi) = fillNewAlbum(1)
        // Here the move raises its system request from the picker activity, not from the home
        // screen.
        shadowOf(picker).lastIntentSenderRequest.send()
        stubs.media.MediaStoreStandIn.confirm(app.contentResolver, shadowOf(app).nextStartedActivity)
        // Request code 134 reaches the MultiPickerFragment with null data; only the result code is
        // given.
        multi.onActivityResult(134, Activity.RESULT_OK, null)
        GalleryScreens.idleUntil { picker.isFinishing }
        // Camera's row is gone, so the file was moved into the new Holiday folder rather than
        // copied.
        assertEquals(listOf("Holiday"), foldersOf("a.png"))
    }
}
