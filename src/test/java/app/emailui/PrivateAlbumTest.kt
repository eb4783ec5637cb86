package app.emailui

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import album.ui2.AlbumListFragment
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.data2.GalleryRepository
import app.gallery.grid.MediaGridAdapter
import app.gallery.grid.MediaListFragment
import app.gallery.photos.PhotosFragment
import app.mail.MailSender
import app.preferences.AppPreferences
import app.storage.StorageUtils
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.ui.libhome.LibHomeActivity
import com.fenvaro.pinview.pin.NumberKeyBoard
import gallery.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.mail.LocalSmtpReceiver
import stubs.media.MediaStoreStandIn
import java.io.File
import java.util.concurrent.Executors

/** The private album: move in with a new PIN and e-mail, unlock, move out, PIN recovery by e-mail. */
// The gallery's database singletons outlive a test's application: the tests that read the private
// rows back run first in the JVM (alphabetical order).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class PrivateAlbumTest {
    /**
     * The test's application, passed to the repository, the preferences and the content resolver
     * by every helper.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<LibHomeActivity>
    private lateinit var photos: PhotosFragment
    private lateinit var albums: AlbumListFragment
    /**
     * A getter, not a stored value: each read calls getInstance again, so after setUp nulls the
     * singleton the test sees the instance built on this application.
     */
    private val prefs get() = AppPreferences.getInstance(app)

    @Before
    fun setUp() {
        // The preferences singleton outlives the test's application.
        AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Must come before the inserts, since insertImage goes through the ContentResolver to the
        // provider registered here.
        GalleryTestMedia.installMediaStore()
        // The two images are one minute apart, so a.png is the newer. The wait at the end of setUp
        // expects both of them in the grid.
        GalleryTestMedia.insertImage(app, "a.png", System.currentTimeMillis(), Color.RED)
        GalleryTestMedia.insertImage(app, "b.png", System.currentTimeMillis() - 60000, Color.GREEN)
        controller = GalleryScreens.startLibHome(app)
        val home = controller.get().supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        photos = home.photosFragment
        albums = home.albumFragment
        // The folder is emptied so files left by an earlier test do not show up in privateFiles.
        // When listFiles returns null because the folder is missing, nothing is deleted.
        File(StorageUtils.privateDir!!).listFiles()?.forEach { it.delete() }
        // The photos grid loads in the background; waiting for both cells keeps select from
        // searching an empty list.
        GalleryScreens.idleUntil { photos.getMediaAdapter().getMediaCount() == 2 }
    }

    @After
    fun tearDown() {
        // Runs the activity down its lifecycle so each test ends with its home screen destroyed.
        controller.pause().stop().destroy()
    }

    private fun select(fragment: MediaListFragment<*>, name: String) {
        val list = fragment.getRecyclerView()
        var holder: MediaGridAdapter.MediaViewHolder? = null
        // The list may still be replaced by a later load: lay it out until the cell has a holder.
        GalleryScreens.idleUntil {
            // No window lays the list out, so a fixed 320×400 measure and layout make RecyclerView
            // bind holders for the visible positions. If no item has the name, position is -1 and
            // the lookup stays null. The loop then waits out idleUntil's time limit, and holder!!
            // fails.
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 320, 400)
            val position = fragment.getMediaAdapter().getDataList().indexOfFirst { (it as? MediaItem)?.displayName == name }
            holder = list.findViewHolderForAdapterPosition(position) as MediaGridAdapter.MediaViewHolder?
            holder != null
        }
        // The long press enters selection mode. The MOVE and UP events at 1,1 end the touch
        // gesture it began, so a later select is not read as part of a drag.
        holder!!.imageView.performLongClick()
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1f, 1f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    private fun acceptSystemRequest(fragment: MediaListFragment<*>, requestCode: Int) {
        // The delete of the originals is asked for through an IntentSender. send starts it, and
        // nextStartedActivity then yields the request intent that MediaStoreStandIn.confirm
        // applies.
        shadowOf(controller.get()).lastIntentSenderRequest.send()
        // As the system does: the store applies the delete (its change starts a sync), then the result comes.
        MediaStoreStandIn.confirm(app.contentResolver, shadowOf(app).nextStartedActivity)
        GalleryScreens.settle()
        // RESULT_OK with an empty Intent stands for the user accepting the system dialog; callers
        // pass the request code 9.
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, Intent())
    }

    /** The system's other order: the result comes first, then the store deletes the originals one by one, each delete starting a sync. */
    private fun resultThenDeletesOneByOne(fragment: MediaListFragment<*>, requestCode: Int) {
        shadowOf(controller.get()).lastIntentSenderRequest.send()
        // The request intent is read before the result is delivered, so its clip_data URIs can be
        // replayed one at a time afterwards.
        val request = shadowOf(app).nextStartedActivity
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, Intent())
        GalleryScreens.settle()
        // One URI per selected original, so two for the two-photo move.
        val uris = request.getParcelableExtra<ClipData>("clip_data")!!
        for (i in 0 until uris.itemCount) {
            // Each copy of the request carries a single-URI ClipData, so every confirm deletes one
            // original. settle lets the sync it starts finish before the next delete.
            MediaStoreStandIn.confirm(app.contentResolver, Intent(request).putExtra("clip_data", ClipData.newRawUri(null, uris.getItemAt(i).uri)))
            GalleryScreens.settle()
        }
    }

    private fun pinScreen(): PrivatePinFragment {
        // Idling the main looper first runs the posted work that adds the PIN fragment, so the
        // lookup below can find it.
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get().supportFragmentManager.fragments.first { it is PrivatePinFragment } as PrivatePinFragment
    }

    private fun type(pin: PrivatePinFragment, digits: String) {
        // Keys are found by a tag equal to the digit character, so "1234" clicks the buttons
        // tagged 1, 2, 3 and 4 in order. The final idle runs what the last digit posted.
        val keyboard = pin.requireView().findViewById<NumberKeyBoard>(R.id.cgallery_private_pinLockView)
        for (d in digits) {
            keyboard.findViewWithTag<Button>(d.toString()).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The e-mail step lives in the PIN screen's child fragment manager, not the activity's.
     */
    private fun emailScreen(pin: PrivatePinFragment): PasswordEmailFragment =
        pin.childFragmentManager.fragments.first { it is PasswordEmailFragment } as PasswordEmailFragment

    /** Clicks the "got it" of the one-time uninstall tip. */
    private fun acceptUninstallTip() {
        // Takes the most recent dialog, so this must be called right after the step that shows the
        // tip.
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<View>(R.id.tips_ok)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search of a view tree for the first ListView. It returns null when there is
     * none, and callers turn that into an exception with !!.
     */
    private fun listIn(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { listIn(view.getChildAt(it)) }
        else -> null
    }

    /**
     * A null from list(), as for a missing folder, counts as no files.
     */
    private fun privateFiles(): List<String> = File(StorageUtils.privateDir!!).list()?.toList() ?: emptyList()

    private fun mediaStoreCount(): Int {
        // Counts every row of the image table, and the cursor is closed once its count is read.
        val cursor = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!
        return cursor.count.also { cursor.close() }
    }

    /** Moves a.png in: confirm, set PIN 1234 and bind an address, tip, delete request for the original. */
    private fun moveInWithNewPin() {
        select(photos, "a.png")
        photos.onMore(photos.requireView())
        shadowOf(Looper.getMainLooper()).idle()
        val list = listIn(shadowOf(app).latestPopupWindow.contentView)!!
        // The popup rows are MenuItems, so the add-to-private action is found by its id rather
        // than by a fixed position.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == com.fenvaro.photos.gallery.gallery3.R.id.cgallery_action_add2private }
        list.performItemClick(list, position, 0)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val pin = pinScreen()
        type(pin, "1234")
        val email = emailScreen(pin)
        email.mEmailEditText.setText("owner@mail.example")
        email.requireView().findViewById<View>(R.id.gprivate_email_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        acceptUninstallTip()
        // The delete request is posted by background work, so the test polls for it instead of
        // reading it at once.
        GalleryScreens.idleUntil { shadowOf(controller.get()).lastIntentSenderRequest != null }
        acceptSystemRequest(photos, 9)
        // After the confirm only b.png is left in the grid.
        GalleryScreens.idleUntil { photos.getMediaAdapter().getMediaCount() == 1 }
        // The MediaStore change starts a sync of its own: the move is over once it has run.
        GalleryScreens.settle()
    }

    @Test
    fun selectionMovesIntoThePrivateFolderWithANewPin() {
        moveInWithNewPin()
        // pinCode and email hold what the PIN and e-mail screens wrote.
        assertEquals("1234", prefs.pinCode)
        assertEquals("owner@mail.example", prefs.email)
        // a.png now exists only in the private folder, while the store and the grid each hold
        // b.png alone.
        assertEquals(listOf("a.png"), privateFiles())
        assertEquals(1, mediaStoreCount())
        assertEquals(1, photos.getMediaAdapter().getMediaCount())
    }

    @Test
    fun aPhotosMovedInStayWhenTheResultComesBeforeTheDeletes() {
        // With a PIN stored beforehand, no PIN or e-mail screen comes up: after the confirm dialog
        // the test goes straight to the delete request.
        prefs.pinCode = "1234"
        select(photos, "a.png")
        select(photos, "b.png")
        photos.onMore(photos.requireView())
        shadowOf(Looper.getMainLooper()).idle()
        val list = listIn(shadowOf(app).latestPopupWindow.contentView)!!
        list.performItemClick(list, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == com.fenvaro.photos.gallery.gallery3.R.id.cgallery_action_add2private }, 0)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        GalleryScreens.idleUntil { shadowOf(controller.get()).lastIntentSenderRequest != null }
        resultThenDeletesOneByOne(photos, 9)
        // Reads the private rows straight from the repository. Both photos must be there even
        // though each single delete, and the sync it started, came after the result.
        val private = kotlinx.coroutines.runBlocking { GalleryRepository.getInstance(app).providePrivateData(0) }
        assertEquals(listOf("a.png", "b.png"), private.map { it.displayName })
        // Both originals have left the store and the grid.
        assertEquals(0, mediaStoreCount())
        assertEquals(0, photos.getMediaAdapter().getMediaCount())
    }

    @Test
    fun privateEntryUnlocksWithThePinAndRefusesAWrongOne() {
        // A stored PIN makes onEnter show the unlock screen rather than the move flow.
        prefs.pinCode = "2468"
        albums.onEnter()
        val pin = pinScreen()
        // A wrong PIN shows the error toast, keeps the cover layer visible and clears the typed
        // digits, so the next call starts from zero digits.
        type(pin, "1111")
        assertEquals(app.getString(R.string.sns_error_password), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, pin.hideLayer.visibility)
        assertEquals(0, pin.requireView().findViewById<NumberKeyBoard>(R.id.cgallery_private_pinLockView).digits.length)
        type(pin, "2468")
        // The uninstall tip comes up after the correct PIN, and accepting it stores
        // key_privacy_tips as true.
        acceptUninstallTip()
        assertTrue(prefs.prefs.getBoolean("key_privacy_tips", false))
        assertEquals(View.GONE, pin.hideLayer.visibility)
        // Unlocking hides the cover layer and adds PrivateFragment as a child of the PIN screen.
        assertTrue(pin.childFragmentManager.fragments.any { it is PrivateFragment })
    }

    /** The photos of the year's best, as the memories tab reads them. */
    private fun yearsBest(): List<String> = Executors.newSingleThreadExecutor().submit<List<String>> {
        // The DAO is queried on a separate thread. Null names are dropped and the rest are sorted,
        // so the comparison does not depend on row order.
        GalleryRepository.getInstance(app).mediaDao.getPublicFeaturedImages().mapNotNull { it.displayName }.sorted()
    }.get()

    @Test
    fun aItemsMoveOutOfThePrivateAlbumBackToTheGallery() {
        // A year's best made earlier holds both photos.
        val dao = GalleryRepository.getInstance(app).mediaDao
        // Every visible image becomes a featured row labelled 2020 before the move. This lets the
        // test check that those rows still list both photos after a.png moves in and back out.
        Executors.newSingleThreadExecutor().submit { dao.insertFeaturedImages(dao.getVisibleImages().map { FeaturedImageItem(it).apply { featuredLabel = "2020" } }) }.get()
        moveInWithNewPin()
        albums.onEnter()
        val pin = pinScreen()
        type(pin, "1234")
        val private = pin.childFragmentManager.fragments.first { it is PrivateFragment } as PrivateFragment
        // The private list loads after unlocking; waiting for a.png in its data keeps select from
        // looking up position -1.
        GalleryScreens.idleUntil { private.view != null && private.getMediaAdapter().getDataList().any { (it as? MediaItem)?.displayName == "a.png" } }
        select(private, "a.png")
        // The decryption button and the dialog's positive button move the selected photo back out.
        private.requireView().findViewById<View>(R.id.layout_cgallery_private_decryption).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Both photos are back in the grid and the store, and the private folder is empty.
        GalleryScreens.idleUntil { photos.getMediaAdapter().getMediaCount() == 2 }
        assertEquals(2, mediaStoreCount())
        assertTrue(privateFiles().isEmpty())
        assertEquals(listOf("a.png", "b.png"), yearsBest())
    }

    /**
     * Opens the PIN screen, follows its retrieve link to the e-mail step and confirms without
     * typing. The mail therefore goes to whatever address the preferences hold, if any.
     */
    private fun retrieve(): PasswordEmailFragment {
        albums.onEnter()
        val pin = pinScreen()
        pin.requireView().findViewById<View>(R.id.cgallery_retrievePassword).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val email = emailScreen(pin)
        email.requireView().findViewById<View>(R.id.gprivate_email_confirm).performClick()
        return email
    }

    @Test
    fun forgottenPinIsMailedToTheBoundAddress() {
        // The receiver is built with port 0. Its actual port is read back with getPort and handed
        // to MailSender through a system property.
        val receiver = LocalSmtpReceiver(0)
        System.setProperty(MailSender.KEY_PORT, receiver.getPort().toString())
        try {
            prefs.pinCode = "5790"
            prefs.email = "owner@mail.example"
            val email = retrieve()
            // The send runs in the background, and isSending turns false when it ends.
            GalleryScreens.idleUntil { !email.isSending }
            // single fails unless exactly one message arrived.
            val mail = receiver.messages.single()
            assertEquals(listOf("owner@mail.example"), mail.to)
            // The mail body is passed as the assertion message, so a failure shows what was sent.
            assertTrue(mail.data, mail.data.contains("5790"))
            // A successful send stores the time of the request; the second confirm below is
            // refused on that basis.
            assertTrue(prefs.prefs.getLong("key_prefs_last_retrieve_time", 0) > 0)
            assertEquals(app.getString(R.string.cgallery_emailSuccess), (ShadowAlertDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
            // A second request within the minute is refused.
            email.requireView().findViewById<View>(R.id.gprivate_email_confirm).performClick()
            assertEquals(app.getString(R.string.gprivate_email_too_often), ShadowToast.getTextOfLatestToast())
        } finally {
            // Closing the receiver and clearing the property keep later tests from sending to a
            // port that is gone.
            receiver.close()
            System.clearProperty(MailSender.KEY_PORT)
        }
    }

    @Test
    fun recoveryWithoutABoundAddressFails() {
        val receiver = LocalSmtpReceiver(0)
        System.setProperty(MailSender.KEY_PORT, receiver.getPort().toString())
        try {
            prefs.pinCode = "5790"
            val email = retrieve()
            // isSending is already true right after the click, before the looper has run the send.
            assertTrue(email.isSending)
            GalleryScreens.idleUntil { !email.isSending }
            assertEquals(app.getString(R.string.cgallery_emailFailed), ShadowToast.getTextOfLatestToast())
            assertTrue(receiver.messages.isEmpty())
            // A failed send leaves the last-retrieve time at its default of 0, so no waiting
            // period starts.
            assertEquals(0L, prefs.prefs.getLong("key_prefs_last_retrieve_time", 0))
        } finally {
            receiver.close()
            System.clearProperty(MailSender.KEY_PORT)
        }
    }
}
