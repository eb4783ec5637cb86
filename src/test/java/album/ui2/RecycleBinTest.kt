package album.ui2

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.data2.GalleryRepository
import app.gallery.grid.MediaGridAdapter
import app.gallery.grid.MediaListFragment
import app.gallery.photos.PhotosFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.gallery3.R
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

/** Moving photos to the recycle bin (the system's trash on API 30+), restoring them, deleting them for good. */
@RunWith(RobolectricTestRunner::class)
class RecycleBinTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<LibHomeActivity>
    private lateinit var photos: PhotosFragment
    /**
     * The album list is the way into the recycle bin, through openBin.
     */
    private lateinit var albums: AlbumListFragment

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        GalleryTestMedia.insertImage(app, "a.png", System.currentTimeMillis(), Color.RED)
        GalleryTestMedia.insertImage(app, "b.png", System.currentTimeMillis() - 60000, Color.GREEN)
        controller = GalleryScreens.startLibHome(app)
        val home = controller.get().supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        photos = home.photosFragment
        albums = home.albumFragment
        // Both images must be loaded before any test selects one.
        GalleryScreens.idleUntil { photos.getMediaAdapter().getMediaCount() == 2 }
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    private fun select(fragment: MediaListFragment<*>, name: String) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val list = fragment.getRecyclerView()
        // Measuring and laying out the list makes it bind view holders; without that,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 400)
        // indexOfFirst gives -1 when the name is absent, and the cast below then fails on a null
        // holder.
        val position = fragment.getMediaAdapter().getDataList().indexOfFirst { (it as? MediaItem)?.displayName == name }
        (list.findViewHolderForAdapterPosition(position) as MediaGridAdapter.MediaViewHolder).imageView.performLongClick()
        // A move and an up event at (1,1) close the touch sequence the long click opened.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1f, 1f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /** The user accepts the system request the screen started. */
    private fun acceptSystemRequest(fragment: MediaListFragment<*>, requestCode: Int) {
        // The request is taken from the home activity, which hosts the bin fragment as well as the
        // timeline.
        shadowOf(controller.get()).lastIntentSenderRequest.send()
        val confirm = shadowOf(app).nextStartedActivity
        assertEquals(MediaStoreStandIn.ACTION_CONFIRM, confirm.action)
        MediaStoreStandIn.confirm(app.contentResolver, confirm)
        // The consent is handed to the fragment directly, under the code the caller names.
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, Intent())
    }

    private fun openBin(): RecycleBinFragment {
        // The bin is reached through the album fragment's onExit, and its fragment is then looked
        // up by tag.
        albums.onExit()
        // Waiting for the view keeps the caller from reading an adapter before the bin fragment
        // has been created.
        GalleryScreens.idleUntil { controller.get().supportFragmentManager.findFragmentByTag("RecycleBinFragment")?.view != null }
        return controller.get().supportFragmentManager.findFragmentByTag("RecycleBinFragment") as RecycleBinFragment
    }

    @Test
    fun trashedPhotosLeaveTheTimelineAndComeBackWhenRestored() {
        select(photos, "a.png")
        photos.onDelete()
        // Trashing a.png is expected to drop the timeline count from 2 to 1.
        acceptSystemRequest(photos, 8)
        GalleryScreens.idleUntil { photos.getMediaAdapter().getMediaCount() == 1 }
        assertEquals(1, photos.getMediaAdapter().getMediaCount())

        val bin = openBin()
        GalleryScreens.idleUntil { bin.getMediaAdapter().getMediaCount() == 1 }
        select(bin, "a.png")
        // Recover restores the selected item after its own system request, answered under 17,
        // which brings the timeline back to 2.
        bin.requireView().findViewById<View>(R.id.layout_cgallery_recycleBin_recover).performClick()
        acceptSystemRequest(bin, 17)
        GalleryScreens.idleUntil { photos.getMediaAdapter().getMediaCount() == 2 }
        assertEquals(2, photos.getMediaAdapter().getMediaCount())
    }

    @Test
    fun deletingFromTheBinRemovesForGood() {
        select(photos, "b.png")
        photos.onDelete()
        acceptSystemRequest(photos, 8)
        val bin = openBin()
        GalleryScreens.idleUntil { bin.getMediaAdapter().getMediaCount() == 1 }
        select(bin, "b.png")
        bin.requireView().findViewById<View>(R.id.layout_cgallery_recycleBin_delete).performClick()
        // Deleting from the bin needs its own system request, answered under 16.
        acceptSystemRequest(bin, 16)
        // The bin reloads explicitly before its count is read.
        bin.reloadData()
        GalleryScreens.idleUntil { bin.getMediaAdapter().getMediaCount() == 0 }
        assertEquals(0, bin.getMediaAdapter().getMediaCount())
        // A plain query afterwards is expected to find one row.
        val cursor = app.contentResolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!
        assertEquals(1, cursor.count)
        cursor.close()
    }

    private fun rows(trashed: Int): Int {
        // QUERY_ARG_MATCH_TRASHED sets which rows count: MATCH_EXCLUDE counts only untrashed rows,
        // while MATCH_INCLUDE counts trashed and untrashed alike.
        val args = android.os.Bundle().apply { putInt(android.provider.MediaStore.QUERY_ARG_MATCH_TRASHED, trashed) }
        app.contentResolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, args, null)!!.use { return it.count }
    }

    @Test
    fun theDetailOfABinnedItemRestoresItAndDeletesTheOtherForGood() {
        // IS_TRASHED = 1 with a null selection trashes every image row, so both files start in the
        // bin.
        val trashed = android.content.ContentValues().apply { put(android.provider.MediaStore.MediaColumns.IS_TRASHED, 1) }
        app.contentResolver.update(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, trashed, null, null)
        val bin = openBin()
        GalleryScreens.idleUntil { bin.getMediaAdapter().getMediaCount() == 2 }
        val list = bin.getRecyclerView()
        // Clicking a.png's cell is expected to start the detail screen for a result from the home
        // activity.
        val position = bin.getMediaAdapter().getDataList().indexOfFirst { (it as? MediaItem)?.displayName == "a.png" }
        (list.findViewHolderForAdapterPosition(position) as MediaGridAdapter.MediaViewHolder).imageView.performClick()
        GalleryScreens.idleUntil { shadowOf(controller.get()).peekNextStartedActivityForResult() != null }
        // Robolectric only records the started activity, so the detail activity is built from the
        // captured intent and set up by hand.
        val detailController = org.robolectric.Robolectric.buildActivity(com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity::class.java,
            shadowOf(controller.get()).nextStartedActivityForResult.intent).setup()
        val detail = detailController.get()
        // Waits for the detail fragment's view and its loaded media list.
        GalleryScreens.idleUntil { detail.detailFragment?.view != null && detail.detailFragment!!.mediaItems.isNotEmpty() }
        val fragment = detail.detailFragment!!
        val bar = detail.findViewById<View>(com.fenvaro.photos.gallery.common.R.id.cgallery_detail_bottom)
        // The bar shows the recovery action for an item opened from the bin.
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.layout_cgallery_detail_recovery).visibility)

        bar.findViewById<View>(R.id.layout_cgallery_detail_recovery).performClick()
        shadowOf(detail).lastIntentSenderRequest.send()
        MediaStoreStandIn.confirm(app.contentResolver, shadowOf(app).nextStartedActivity)
        // After the consent under code 8, one row is untrashed (a.png), and the detail list keeps
        // only b.png.
        fragment.onActivityResult(8, Activity.RESULT_OK, Intent())
        assertEquals(1, rows(android.provider.MediaStore.MATCH_EXCLUDE))
        assertEquals(listOf("b.png"), fragment.mediaItems.map { it.displayName })
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Delete first asks for confirmation in an AlertDialog, and its positive button leads to
        // the system request.
        bar.findViewById<View>(R.id.layout_cgallery_detail_delete).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        shadowOf(detail).lastIntentSenderRequest.send()
        val confirm = shadowOf(app).nextStartedActivity
        // This confirmation must carry CREATE_DELETE_REQUEST_CALL as its method.
        assertEquals(android.provider.MediaStore.CREATE_DELETE_REQUEST_CALL, confirm.getStringExtra("method"))
        MediaStoreStandIn.confirm(app.contentResolver, confirm)
        fragment.onActivityResult(6, Activity.RESULT_OK, Intent())
        // Counting trashed rows too gives 1: b.png is gone for good while the restored a.png
        // remains.
        assertEquals(1, rows(android.provider.MediaStore.MATCH_INCLUDE))
        // The repository work the restore and the delete started must end before the next test starts.
        GalleryScreens.idleUntil { !GalleryRepository.getInstance(app).isLoading() }
        // The detail activity was built outside the controller field, so it is torn down here.
        detailController.pause().stop().destroy()
    }
}
