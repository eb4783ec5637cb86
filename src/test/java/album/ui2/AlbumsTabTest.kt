/*
 * Robolectric UI tests for the albums tab of the gallery home. setUp seeds MediaStore with five
 * images, four visible and one marked trashed, launches the home screen and waits for the album
 * list. The tests then drive the fragment's create, open, rename, delete and recycle-bin paths,
 * answering dialogs and the system request in code. The last test checks the bin queries directly.
 */
package album.ui2

import android.content.ContentValues
import android.graphics.Color
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.data2.GalleryRepository
import app.storage.StorageUtils
import app.storage.TimeUtils
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.gallery3.R
import com.fenvaro.photos.gallery.ui.libhome.LibHomeActivity
import gallery.home.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The albums tab of the gallery home, on camera shots put into MediaStore. */
@RunWith(RobolectricTestRunner::class)
class AlbumsTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<LibHomeActivity>
    private lateinit var albums: AlbumListFragment
    /**
     * Read once, so every seeded timestamp is a fixed offset from the same instant.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        GalleryTestMedia.insertImage(app, "a.png", now, Color.RED)
        // Times step back 60, 90, 100 and 120 seconds, giving each shot a distinct date.
        GalleryTestMedia.insertImage(app, "b.png", now - 60000, Color.GREEN)
        GalleryTestMedia.insertImage(app, "t1.png", now - 90000, Color.CYAN, "Pictures/Trip")
        GalleryTestMedia.insertImage(app, "t2.png", now - 100000, Color.YELLOW, "Pictures/Trip")
        val trashed = GalleryTestMedia.insertImage(app, "c.png", now - 120000, Color.BLUE)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.IS_TRASHED, 1)
        // Marks c.png as trashed; it is the one item the recycle-bin test expects to find.
        app.contentResolver.update(trashed, values, null, null)
        controller = GalleryScreens.startLibHome(app)
        val home = controller.get().supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // Switches the home pager to page 1 before reading albumFragment, whose list the tests
        // use.
        home.getViewPager().currentItem = 1
        albums = home.albumFragment
        // Waits until the adapter exists and holds more than two rows. A missing adapter counts as
        // 0.
        GalleryScreens.idleUntil { albumList().adapter?.itemCount ?: 0 > 2 }
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    private fun albumList() = albums.requireView().findViewById<RecyclerView>(R.id.cgallery_album_recycler_view)

    @Test
    fun theTabListsTheCreateRowTheAlbumsAndTheBottomEntries() {
        val adapter = albumList().adapter as album.ui.AlbumListAdapter
        val types = adapter.mDataList.map { it.type }
        // Indexing with indexOf makes the row's presence the real check. With no type-7 row,
        // indexOf returns -1 and the lookup throws.
        assertEquals(7, types[types.indexOf(7)])
        assertTrue(adapter.mDataList.any { it.name == "Camera" && it.getTotalCount() == 2 })
        assertEquals(9, types.last())
    }

    @Test
    fun openingAnAlbumShowsItsMedia() {
        val adapter = albumList().adapter as album.ui.AlbumListAdapter
        albums.openAlbum(adapter.mDataList.first { it.name == "Camera" })
        // Opening is asynchronous, so the detail fragment is found by tag and polled until it
        // shows Camera's two items.
        GalleryScreens.idleUntil { detail()?.getMediaAdapter()?.getMediaCount() == 2 }
        assertEquals(2, detail()!!.getMediaAdapter().getMediaCount())
    }

    private fun detail() = controller.get().supportFragmentManager.findFragmentByTag("AlbumDetailFragment") as AlbumDetailFragment?

    @Test
    fun aBlankAlbumNameIsRefusedAndANameOpensTheMediaPicker() {
        albums.onCreateAlbum()
        var dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // Whitespace alone must count as blank: the fragment shows the empty-name toast and starts
        // no activity.
        dialog.findViewById<TextView>(R.id.cgallery_dialog_rename_edit).text = "   "
        dialog.findViewById<android.view.View>(R.id.cgallery_input_name_confirm).performClick()
        assertEquals(app.getString(R.string.cgallery_alert_input_null), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)

        albums.onCreateAlbum()
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.cgallery_dialog_rename_edit).text = "Trip"
        dialog.findViewById<android.view.View>(R.id.cgallery_input_name_confirm).performClick()
        // A non-blank name starts the media picker, carrying the typed name as an extra.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("cgallery.intent.action.MEDIA-PICK", intent.action)
        assertEquals("Trip", intent.getStringExtra("key-new-album-name"))
    }

    private fun selectAlbum(name: String) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val list = albumList()
        // Measuring and laying out at 320x400 creates view holders. Without this,
        // findViewHolderForAdapterPosition finds none and the !! throws.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 400)
        // A name not in the list gives -1, which also ends in the !! failure.
        val position = (list.adapter as album.ui.AlbumListAdapter).mDataList.indexOfFirst { it.name == name }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
    }

    private fun rename(name: String) {
        albums.onRename()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.cgallery_dialog_rename_edit).text = name
        dialog.findViewById<android.view.View>(R.id.cgallery_input_name_confirm).performClick()
        GalleryScreens.idleUntil { true }
    }

    private fun acceptSystemRequest(requestCode: Int) {
        // Waits for the fragment to raise its intent-sender request and then sends it.
        // MediaStoreStandIn then applies the started confirmation, and RESULT_OK is reported back
        // as the user's approval.
        GalleryScreens.idleUntil { shadowOf(controller.get()).lastIntentSenderRequest != null }
        shadowOf(controller.get()).lastIntentSenderRequest.send()
        stubs.media.MediaStoreStandIn.confirm(app.contentResolver, shadowOf(app).nextStartedActivity)
        albums.onActivityResult(requestCode, android.app.Activity.RESULT_OK, null)
    }

    private fun imagesIn(folder: String): Int {
        // Counts MediaStore image rows whose bucket display name equals folder; use closes the
        // cursor after the count is read.
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", arrayOf(folder), null)!!.use { return it.count }
    }

    @Test
    fun renamingRefusesAnExistingAlbumNameAndRenamesTheOneSelected() {
        // Creating this folder under picturesDir is what makes "Existing" a taken name.
        java.io.File(StorageUtils.picturesDir, "Existing").mkdirs()
        selectAlbum("Trip")
        rename("Existing")
        assertEquals(app.getString(R.string.cgallery_album_name_exist), ShadowToast.getTextOfLatestToast())
        // The refused name must not reach the system request step.
        assertNull(shadowOf(controller.get()).lastIntentSenderRequest)
        rename("Holiday")
        acceptSystemRequest(2185)
        // The move lands asynchronously, so the test polls until both folders reach their final
        // counts.
        GalleryScreens.idleUntil { imagesIn("Holiday") == 2 && imagesIn("Trip") == 0 }
        assertEquals(2, imagesIn("Holiday"))
        assertEquals(0, imagesIn("Trip"))
    }

    @Test
    fun deletingAnAlbumTrashesItsMedia() {
        selectAlbum("Trip")
        albums.onDelete()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().let { it as androidx.appcompat.app.AlertDialog }
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        acceptSystemRequest(2184)
        assertEquals(0, imagesIn("Trip"))
        // Only the selected album is removed; Camera keeps its two images.
        assertEquals(2, imagesIn("Camera"))
    }

    @Test
    fun recentlyDeletedOpensTheRecycleBin() {
        albums.onExit()
        // albums.onExit() is what opens RecycleBinFragment here, and it should list the one
        // trashed image.
        GalleryScreens.idleUntil { bin()?.getMediaAdapter()?.getMediaCount() == 1 }
        val bin = bin()!!
        assertEquals(1, bin.getMediaAdapter().getMediaCount())
        val hint = bin.requireView().findViewById<TextView>(R.id.cgallery_recycleBin_hint)
        assertEquals(app.getString(R.string.other_project_photos_trash_ui_trash_info, "30"), hint.text.toString())
    }

    private fun bin() = controller.get().supportFragmentManager.findFragmentByTag("RecycleBinFragment") as RecycleBinFragment?

    @Test
    fun theAppsOwnBinKeepsItemsFifteenDays() {
        val dao = GalleryRepository.getInstance(app).mediaDao
        // One day is 86,400,000 ms.
        val day = 24L * 3600 * 1000
        runBlocking(Dispatchers.IO) {
            // Item 901 was binned 3 days ago and 902 was binned 20 days ago. With a 15-day cutoff,
            // 901 is still listed and 902 counts as expired.
            dao.insertImages(listOf(binned(901, now - 3 * day), binned(902, now - 20 * day)))
            assertEquals(listOf(901), dao.getRecycledImages(TimeUtils.daysAgoMillis(15)).map { it.mediaId })
            assertEquals(listOf(902), dao.getExpiredRecycledImages(TimeUtils.daysAgoMillis(15)).map { it.mediaId })
        }
    }

    /**
     * Builds a test ImageItem marked as expiring, with expiresMillis set to the given bin date.
     */
    private fun binned(id: Int, recycledDate: Long) = ImageItem(id).apply {
        displayName = "$id.png"
        isExpiring = true
        expiresMillis = recycledDate
    }
}
