/*
 * Drives the detail screen's actions: tap, drag-down, info, slideshow, delete, edit, copy, move to
 * private, favourite, wallpaper and share. Each test starts from the same state. The media store
 * is installed, FileProvider's static root cache is cleared, and two images are inserted. The
 * detail screen is then opened on a.png by tapping it in the gallery grid. page() waits for the
 * current pager page, and chooseMore picks an entry of the overflow popup. The tests then assert
 * on visibility, started intents, dialogs, the fragment's media list and repository queries.
 */
package app.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.data2.GalleryRepository
import app.preferences.AppPreferences
import app.storage.StorageUtils
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.common.widget.BottomControlBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.media.MediaStoreStandIn
import java.time.Duration

/** The actions of the detail screen: zoom, info, slideshow and the bottom bar. */
@RunWith(RobolectricTestRunner::class)
class DetailActionsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Captured once, so a.png is stamped now and b.png exactly 60 s earlier.
     */
    private val now = System.currentTimeMillis()
    private lateinit var detail: GalleryDetailActivity

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        // FileProvider keeps the roots it has read in a static cache; each test has another storage folder.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        GalleryTestMedia.insertImage(app, "a.png", now, Color.RED)
        GalleryTestMedia.insertImage(app, "b.png", now - 60000, Color.GREEN)
        // The 2 is the number of grid items openFromGrid waits for, matching the two images
        // inserted just above.
        detail = DetailScreens.start(DetailScreens.openFromGrid(app, "a.png", 2))
    }

    /**
     * Returns the page fragment shown at the current index once its view exists.
     */
    private fun page(): MediaDetailFragment {
        val fragment = detail.detailFragment!!
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id. The lookup
        // is repeated after the wait because the fragment may not exist before it.
        GalleryScreens.idleUntil { fragment.childFragmentManager.findFragmentByTag("f" + fragment.adapter.getItemId(fragment.currentIndex))?.view != null }
        return fragment.childFragmentManager.findFragmentByTag("f" + fragment.adapter.getItemId(fragment.currentIndex)) as MediaDetailFragment
    }

    private fun bar() = detail.findViewById<BottomControlBar>(R.id.cgallery_detail_bottom)

    /**
     * Clicks the more button, then idles the main looper so the popup window appears. Next, it
     * finds the popup's ListView and clicks the row whose MenuItem has the given id. first throws
     * if no row has that id.
     */
    private fun chooseMore(itemId: Int) {
        bar().findViewById<View>(R.id.layout_cgallery_detail_more).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val list = listIn(shadowOf(app).latestPopupWindow.contentView)!!
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == itemId }
        list.performItemClick(list, position, 0)
    }

    /**
     * Depth-first search of the view tree that returns the first ListView, or null if there is
     * none.
     */
    private fun listIn(view: View): android.widget.ListView? = when (view) {
        is android.widget.ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { listIn(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theImageZoomsAndATapTogglesFullScreen() {
        val image = page().requireView().findViewById<SubsamplingScaleImageView>(R.id.iv_pager_image)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.cgallery_detail_toolbar).visibility)
        // Each tap on the image flips the toolbar between VISIBLE and INVISIBLE; it never becomes
        // GONE.
        image.performClick()
        assertEquals(View.INVISIBLE, detail.findViewById<View>(R.id.cgallery_detail_toolbar).visibility)
        image.performClick()
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.cgallery_detail_toolbar).visibility)
    }

    @Test
    fun draggingTheImageDownDismissesTheScreen() {
        val frame = page().requireView() as com.fenvaro.photos.gallery.common.widget.DismissFrameLayout
        val height = frame.height.toFloat()
        assertTrue(height > 0)
        // Touch goes down at y=10, moves by a tenth and then a third of the frame height, and
        // lifts at the last point, with x fixed at 50. For an 1800 px frame, that is y = 10, 190,
        // 610 and 610.
        for ((action, y) in listOf(android.view.MotionEvent.ACTION_DOWN to 10f, android.view.MotionEvent.ACTION_MOVE to 10f + height / 10,
                android.view.MotionEvent.ACTION_MOVE to 10f + height / 3, android.view.MotionEvent.ACTION_UP to 10f + height / 3)) {
            // Down time, event time and meta state are all 0. Only the action and the y coordinate
            // change between events.
            frame.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 50f, y, 0))
        }
        // A drag of a third of the height ends the activity.
        assertTrue(detail.isFinishing)
    }

    @Test
    fun theInfoDialogShowsTheItem() {
        val toolbar = detail.findViewById<Toolbar>(R.id.cgallery_detail_toolbar)
        toolbar.menu.performIdentifierAction(R.id.cgallery_detail_action_info, 0)
        GalleryScreens.idleUntil { detail.detailFragment!!.childFragmentManager.findFragmentByTag("MediaInfoDialog")?.view != null }
        val dialog = detail.detailFragment!!.childFragmentManager.findFragmentByTag("MediaInfoDialog") as MediaInfoDialog
        assertEquals("a.png", dialog.requireView().findViewById<TextView>(R.id.name).text.toString())
        // The resolution separator is normalised from "×" or "*" to "x", so the check holds for
        // either format. a.png is expected to be 8 by 8 pixels.
        assertEquals("8 x 8", dialog.requireView().findViewById<TextView>(R.id.resolution).text.toString().replace("×", "x").replace("*", "x"))
    }

    @Test
    fun theSlideshowAdvancesAndATapStopsIt() {
        chooseMore(R.id.cgallery_detail_action_slideShow)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.cgallery_slide_show_confirm).performClick()
        assertEquals(View.INVISIBLE, bar().visibility)
        // 3.1 s of main-looper time is enough for the slideshow to move the pager from page 0 to
        // page 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        // Page 1 is b.png, the older image.
        assertEquals(1, detail.findViewById<ViewPager2>(R.id.pager).currentItem)
        // A tap on the fragment's root view stops the slideshow and brings the bottom bar back.
        detail.detailFragment!!.requireView().performClick()
        assertEquals(View.VISIBLE, bar().visibility)
    }

    @Test
    fun aRandomSlideshowOfTwoPhotosGoesBackFromTheSecond() {
        chooseMore(R.id.cgallery_detail_action_slideShow)
        val dialog = ShadowDialog.getLatestDialog()
        // Turns on random order by clicking the switch inside the random-order row of the settings
        // dialog.
        dialog.findViewById<View>(R.id.cgallery_slide_show_random_order).findViewById<View>(R.id.cgallery_slide_setting_switch).performClick()
        dialog.findViewById<View>(R.id.cgallery_slide_show_confirm).performClick()
        val pager = detail.findViewById<ViewPager2>(R.id.pager)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertEquals(1, pager.currentItem)
        // With only two photos in random order, the next step from page 1 can only go back to page
        // 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun deleteMovesTheItemToTheBinAfterTheSystemRequest() {
        bar().findViewById<View>(R.id.layout_cgallery_detail_delete).performClick()
        // Delete goes through an IntentSender request. Sending it starts the media store's confirm
        // activity, which the test then confirms by hand.
        shadowOf(detail).lastIntentSenderRequest.send()
        val confirm = shadowOf(app).nextStartedActivity
        assertEquals(MediaStoreStandIn.ACTION_CONFIRM, confirm.action)
        MediaStoreStandIn.confirm(app.contentResolver, confirm)
        // The test hands the fragment an OK result with request code 7, as the system would after
        // the confirmation. The list then drops a.png.
        detail.detailFragment!!.onActivityResult(7, Activity.RESULT_OK, Intent())
        assertEquals(1, detail.detailFragment!!.mediaItems.size)
        assertEquals("b.png", detail.detailFragment!!.mediaItems[0].displayName)
    }

    @Test
    fun editStartsTheEditorOnTheImage() {
        bar().findViewById<View>(R.id.layout_cgallery_detail_edit).performClick()
        // The editor may be started from the activity or from the application context, so both
        // shadows are checked.
        val started = shadowOf(detail).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertNotNull(started)
        assertTrue(started.component!!.className, started.component!!.className.contains("Editor"))
    }

    @Test
    fun copyToAlbumAsksTheAlbumPicker() {
        chooseMore(R.id.cgallery_detail_action_copy2Album)
        val request = shadowOf(detail).nextStartedActivityForResult
        assertEquals("cgallery.intent.action.ALBUM-PICK", request.intent.action)
        // The extra's default here is true, so reading false proves the picker was asked to leave
        // out the movies folder.
        assertEquals(false, request.intent.getBooleanExtra("key-support-movies-dir", true))
    }

    @Test
    fun moveToPrivateTakesTheImageOutOfTheGalleryIntoThePrivateFolder() {
        // The preferences singleton outlives the test's application.
        AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // A PIN is stored before the move.
        AppPreferences.getInstance(app).pinCode = "1234"
        // Empties the private folder so that the single file counted afterwards is the moved
        // image.
        java.io.File(StorageUtils.privateDir!!).listFiles()?.forEach { it.delete() }
        chooseMore(R.id.cgallery_detail_action_move2Private)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The delete request only appears after the dialog's work has run, so the test waits for
        // it.
        GalleryScreens.idleUntil { shadowOf(detail).lastIntentSenderRequest != null }
        shadowOf(detail).lastIntentSenderRequest.send()
        MediaStoreStandIn.confirm(app.contentResolver, shadowOf(app).nextStartedActivity)
        // The sync that the delete starts runs before the result comes.
        GalleryScreens.settle()
        // Request code 9 carries the OK result of the system delete back to the fragment for the
        // move.
        detail.detailFragment!!.onActivityResult(9, Activity.RESULT_OK, Intent())
        assertEquals(listOf("b.png"), detail.detailFragment!!.mediaItems.map { it.displayName })
        // Exactly one file, the moved image, is now in the private folder.
        assertEquals(1, java.io.File(StorageUtils.privateDir!!).list()!!.size)
        GalleryScreens.settle()
        // providePrivateData suspends, so runBlocking waits for its result, and page 0 must list
        // only a.png.
        val private = kotlinx.coroutines.runBlocking { GalleryRepository.getInstance(app).providePrivateData(0) }
        assertEquals(listOf("a.png"), private.map { it.displayName })
    }

    @Test
    fun favouriteMarksTheItemInTheRepository() {
        bar().findViewById<View>(R.id.layout_cgallery_detail_favorite).performClick()
        var favourites = emptyList<String?>()
        // Each poll queries favourites on a separate thread and joins it. Polling stops once the
        // list is not empty.
        GalleryScreens.idleUntil {
            kotlin.concurrent.thread {
                favourites = kotlinx.coroutines.runBlocking { GalleryRepository.getInstance(app).provideFavoriteData(0) }.map { it.displayName }
            }.join()
            favourites.isNotEmpty()
        }
        assertEquals(listOf("a.png"), favourites)
    }

    @Test
    fun setAsWallpaperOpensTheSystemCropperOnTheImage() {
        // Registers a cropper activity with a filter for crop-and-set on content URIs, so the app
        // finds a cropper to send the image to.
        val cropper = android.content.ComponentName("com.android.wallpapercropper", "com.android.wallpapercropper.WallpaperCropActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(cropper)
        shadowOf(app.packageManager).addIntentFilterForActivity(cropper,
            android.content.IntentFilter(android.app.WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER).apply { addDataScheme("content") })
        chooseMore(R.id.cgallery_detail_action_setAsWallpaper)
        val request = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(android.app.WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, request.action)
        // The image reaches the cropper through the app's FileProvider authority, packageName plus
        // ".fileprovider", and its path ends in the camera folder's a.png.
        assertEquals(app.packageName + ".fileprovider", request.data!!.authority)
        assertTrue(request.data!!.path!!.endsWith("DCIM/Camera/a.png"))
    }

    @Test
    fun withoutACropperTheImageIsSetAsWallpaperDirectly() {
        // No cropper is registered in this test, so choosing the action stores a bitmap in the
        // system wallpaper slot of the shadow WallpaperManager.
        chooseMore(R.id.cgallery_detail_action_setAsWallpaper)
        val wallpaper = shadowOf(android.app.WallpaperManager.getInstance(app))
        assertNotNull(wallpaper.getBitmap(android.app.WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun shareSendsTheImage() {
        bar().findViewById<View>(R.id.layout_cgallery_detail_share).performClick()
        // Share starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
        val send = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared stream is the content URI of the item currently shown.
        assertEquals(detail.detailFragment!!.currentItem()!!.getContentUri(), send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))
    }
}
