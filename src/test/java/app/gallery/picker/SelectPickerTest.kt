/*
 * Drives the gallery's select picker under Robolectric against three images inserted into a
 * stubbed MediaStore: a now, b a minute earlier and c a day earlier. setUp fills MediaStore,
 * grants storage permissions and resets the repository. start launches the picker and waits until
 * its grid holds all three images. tap finds an image by display name, lays out the grid and
 * clicks that cell. One test launches through GalleryPicker and checks that the returned URIs
 * follow pick order, and the other builds the intent by hand and checks the hand-off to the editor
 * in Poster mode.
 */
package app.gallery.picker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gallery.GalleryPicker
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.grid.MediaGridAdapter
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.ui.picker.CGallerySelectActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The select picker on images put into MediaStore: the home screen's picker and the memories' editor modes. */
@RunWith(RobolectricTestRunner::class)
class SelectPickerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()
    /**
     * Maps each display name to the content Uri that insertImage returned, so results are compared
     * against the exact inserted entries.
     */
    private lateinit var uris: Map<String, Uri>

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        uris = mapOf(
            "a.png" to GalleryTestMedia.insertImage(app, "a.png", now, Color.RED),
            "b.png" to GalleryTestMedia.insertImage(app, "b.png", now - 60000, Color.GREEN),
            "c.png" to GalleryTestMedia.insertImage(app, "c.png", now - 86400000L, Color.BLUE))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        GalleryScreens.resetRepository()
    }

    private fun start(intent: Intent): CGallerySelectActivity {
        val activity = Robolectric.buildActivity(CGallerySelectActivity::class.java, intent).setup().get()
        // The safe calls keep the wait going while the SelectFragment's child picker is not
        // attached yet; without this wait, tap would find no cell to click.
        GalleryScreens.idleUntil { list(activity)?.getMediaAdapter()?.getMediaCount() == 3 }
        return activity
    }

    /**
     * first throws if no SelectFragment is attached, whereas list below returns null for a missing
     * child.
     */
    private fun select(activity: CGallerySelectActivity) =
        activity.supportFragmentManager.fragments.first { it is SelectFragment } as SelectFragment

    private fun list(activity: CGallerySelectActivity) =
        select(activity).childFragmentManager.fragments.firstOrNull { it is MediaPickerFragment } as MediaPickerFragment?

    private fun tap(activity: CGallerySelectActivity, name: String) {
        val fragment = list(activity)!!
        // Entries that are not MediaItem are skipped by the safe cast. A name with no match gives
        // -1, and the holder cast below then fails on null.
        val position = fragment.getMediaAdapter().getDataList().indexOfFirst { (it as? MediaItem)?.displayName == name }
        val grid = fragment.getRecyclerView()
        // A RecyclerView binds holders only during layout, so the grid is measured and laid out at
        // 480×800 before the cell is looked up.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 480, 800)
        (grid.findViewHolderForAdapterPosition(position) as MediaGridAdapter.MediaViewHolder).imageView.performClick()
    }

    @Test
    fun theHomePickerReturnsTheChosenUrisInStripOrder() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(GalleryPicker.launchPicker(host, 116, 1, 2, 9, false))
        // Robolectric only records the launch, so the picker is started here from the recorded
        // intent.
        val request = shadowOf(host).nextStartedActivityForResult
        val activity = start(request.intent)
        val next = activity.findViewById<TextView>(R.id.cgallery_select_multi_next)
        val tips = activity.findViewById<TextView>(R.id.cgallery_select_multi_tips)
        assertEquals("Select photos", tips.text.toString())
        tap(activity, "c.png")
        // The tips text doubles as the failure message, and the 9 passed to launchPicker reappears
        // as the denominator after the first pick.
        assertTrue(tips.text.toString(), tips.text.startsWith("Selected 1/9"))
        // One pick is not enough to go on; Next turns on only after the second tap below.
        assertFalse(next.isEnabled)
        // the strip is on screen, so the second pick comes in on the strip's overshoot curve
        val picked = activity.findViewById<RecyclerView>(R.id.cgallery_select_picked_list)
        picked.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        picked.layout(0, 0, 480, 100)
        tap(activity, "a.png")
        // The strip is laid out again after the tap, so it binds a holder for the new second pick
        // at position 1.
        picked.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        picked.layout(0, 0, 480, 100)
        // The holder at position 1 is the second pick, and its item animation must use the
        // overshoot interpolator.
        assertTrue(picked.findViewHolderForAdapterPosition(1)!!.itemView.animate().interpolator is OvershootInterpolator)
        assertTrue(next.isEnabled)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.cgallery_select_picked_list).adapter!!.itemCount)
        next.performClick()
        // Next returns RESULT_OK to the caller and finishes the picker.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // c was tapped before a, so the result lists c first even though a is the newest image.
        assertEquals(listOf(uris["c.png"], uris["a.png"]), GalleryPicker.getSelectedUris(shadowOf(activity).resultIntent))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPosterPickGoesToTheEditorInPosterMode() {
        // Opens the picker directly with the action and extras, rather than through GalleryPicker.
        val intent = Intent("cgallery.intent.action.SELECT").setClass(app, CGallerySelectActivity::class.java)
            .putExtra("key-media-type", 1).putExtra("key-editor-type", "Poster")
            .putExtra("key-min-picked", 1).putExtra("key-max-picked", 9)
        val activity = start(intent)
        tap(activity, "b.png")
        activity.findViewById<View>(R.id.cgallery_select_multi_next).performClick()
        // With an editor type set, Next starts the editor for a result instead of returning to a
        // caller.
        val editor = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.intent.component!!.className)
        // The editor's extra is read as key_editor_type with underscores, unlike the
        // key-editor-type extra passed in.
        assertEquals("Poster", editor.intent.getStringExtra("key_editor_type"))
        assertEquals(listOf(uris["b.png"]), editor.intent.getParcelableArrayListExtra<Uri>("extra-image-uris"))
        assertTrue(activity.isFinishing)
    }
}
