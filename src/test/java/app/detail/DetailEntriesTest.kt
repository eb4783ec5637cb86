/*
 * Covers the ways into the detail screen besides a plain image tap: a video item, the camera's
 * last-shot entry and an image opened through ACTION_VIEW from another app. setUp inserts a.png a
 * minute before now and keeps its URI in image, so the entry tests can put it into their intents.
 * The video tests open v.mp4 from the grid and expect two items. The other two tests build their
 * intents by hand, start the activity with Robolectric and wait on GalleryScreens.idleUntil until
 * data is bound.
 */
package app.detail

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.data2.GalleryRepository
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.ui.detail.ActionViewActivity
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.simplevideoplayer.SimpleVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** A video in the detail screen, the camera's last shot, and an image opened from another app. */
@RunWith(RobolectricTestRunner::class)
class DetailEntriesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()
    private lateinit var image: android.net.Uri

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        image = GalleryTestMedia.insertImage(app, "a.png", now - 60000, Color.RED)
    }

    @Test
    fun aVideoPlaysInlineAfterTwoSecondsAndOpensInThePlayer() {
        GalleryTestMedia.insertVideo(app, now)
        // The grid now holds two items, a.png and the video, so openFromGrid waits for a count of
        // 2.
        val detail = DetailScreens.start(DetailScreens.openFromGrid(app, "v.mp4", 2))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.video_layout).visibility)
        // 2.1 s of looper time passes the two-second delay before inline playback starts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        // The first video ever played starts muted, once.
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_first_mute", true))
        val mute = detail.findViewById<View>(R.id.cgallery_detail_video_mute)
        val before = mute.isSelected
        mute.performClick()
        // A click on mute flips its selected state, whichever state it started in.
        assertEquals(!before, mute.isSelected)
        detail.findViewById<View>(R.id.cgallery_detail_video_playVideo).performClick()
        // The play button starts SimpleVideoActivity with the video's name as the extra_title
        // extra and its URI as data.
        val player = shadowOf(detail).nextStartedActivity
        assertEquals(SimpleVideoActivity::class.java.name, player.component!!.className)
        assertEquals("v.mp4", player.getStringExtra("extra_title"))
        assertNotNull(player.data)
    }

    @Test
    fun withoutTheVideoEditorEditingAVideoOffersItInTheStore() {
        GalleryTestMedia.insertVideo(app, now)
        val detail = DetailScreens.start(DetailScreens.openFromGrid(app, "v.mp4", 2))
        detail.findViewById<View>(R.id.layout_cgallery_detail_edit).performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Confirming the dialog leads to the store. Idling then lets the start of the store intent
        // happen.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val store = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store URI names the video editor's package in its id query parameter.
        assertEquals("videoeditor.effect.videomaker", store.data!!.getQueryParameter("id"))
    }

    @Test
    fun theCamerasLastShotOpensWithTheWayToTheGalleryHome() {
        val home = GalleryScreens.startLibHome(app)
        // Waits until the home grid has scanned a.png before the camera folder's album is looked
        // up.
        GalleryScreens.idleUntil { GalleryScreens.photos(home.get()).getMediaAdapter().getMediaCount() == 1 }
        val dir = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").path
        var album: com.fenvaro.photos.gallery.data.bean.AlbumItem? = null
        // The lookup runs on a separate thread and is joined. album stays null if no album
        // matches, and then the bundle leaves it out.
        kotlin.concurrent.thread { album = GalleryRepository.getInstance(app).mediaDao.findAlbumByPath(dir) }.join()
        // As camera.tasks.OpenGalleryCallback starts it.
        val intent = Intent().setClassName(app, "com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity")
        intent.data = image
        val args = Bundle()
        args.putString("args-intent-action", "cgallery.intent.action.Go2DetailNoPri")
        if (album != null) args.putParcelable("args-album-item", album)
        args.putBoolean("args-contain-share-animator", false)
        args.putBoolean("args-contain-private", false)
        intent.putExtra("args", args)
        // setup() drives the activity through create, start and resume, with the hand-built intent
        // and args bundle.
        val detail = Robolectric.buildActivity(GalleryDetailActivity::class.java, intent).setup().get()
        GalleryScreens.idleUntil { detail.detailFragment?.view != null && detail.detailFragment!!.mediaItems.isNotEmpty() }
        assertEquals("a.png", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        val toolbar = detail.findViewById<Toolbar>(R.id.cgallery_detail_toolbar)
        // This entry shows the toolbar's way back to the gallery home, and using it starts an
        // intent whose action is the package name plus a fixed suffix.
        assertEquals(true, toolbar.menu.findItem(R.id.cgallery_detail_action_main).isVisible)
        toolbar.menu.performIdentifierAction(R.id.cgallery_detail_action_main, 0)
        assertEquals(app.packageName + ".com.fenvaro.photos.gallery.DETAIL_HOME", shadowOf(detail).nextStartedActivity.action)
    }

    @Test
    fun anImageFromAnotherAppIsShownSharedEditedAndDescribed() {
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(image, "image/png")
        // The manifest must resolve ACTION_VIEW for image/png to ActionViewActivity.
        val resolved = app.packageManager.resolveActivity(view, 0)
        assertEquals(ActionViewActivity::class.java.name, resolved!!.activityInfo.name)
        val activity = Robolectric.buildActivity(ActionViewActivity::class.java, view).setup().get()
        GalleryScreens.idleUntil { activity.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        // This screen's title shows the name without its extension, "a", while the info dialog
        // below shows "a.png".
        assertEquals("a", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        activity.findViewById<View>(R.id.layout_cgallery_detail_share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        activity.findViewById<View>(R.id.layout_cgallery_detail_edit).performClick()
        // The editor may be started from the activity or from the application context, so both
        // shadows are checked.
        val editor = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.component!!.className)

        activity.findViewById<Toolbar>(R.id.cgallery_detail_toolbar).menu.performIdentifierAction(R.id.cgallery_detail_action_info, 0)
        GalleryScreens.idleUntil { activity.supportFragmentManager.findFragmentByTag("MediaInfoDialog")?.view != null }
        // Here the info dialog sits in the activity's own fragment manager, not in a detail
        // fragment's child manager.
        val info = activity.supportFragmentManager.findFragmentByTag("MediaInfoDialog") as MediaInfoDialog
        assertEquals("a.png", info.requireView().findViewById<TextView>(R.id.name).text.toString())
    }
}
