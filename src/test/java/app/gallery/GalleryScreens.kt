package app.gallery

import android.Manifest
import android.app.Application
import android.os.Looper
import app.gallery.data.DataSourceSync
import app.gallery.data2.GalleryRepository
import app.gallery.data2.MediaSyncManager
import app.gallery.photos.PhotosFragment
import com.fenvaro.photos.gallery.ui.libhome.LibHomeActivity
import gallery.home.HomeFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the gallery home on the media a test put into MediaStore, with a fresh repository. */
object GalleryScreens {
    fun resetRepository() {
        val field = GalleryRepository::class.java.getDeclaredField("instance")
        field.isAccessible = true
        field.set(null, null)
        MediaSyncManager.instance = null
        // The memories tab keeps one rows fragment per process; a new test's gallery gets its own.
        app.time.TimeLocationFragment.instance = null
    }

    fun startLibHome(app: Application): ActivityController<LibHomeActivity> {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        resetRepository()
        val controller = Robolectric.buildActivity(LibHomeActivity::class.java).setup()
        settle()
        return controller
    }

    /** Waits until the repository has loaded and no sync runs or waits, twice in a row. */
    fun settle() {
        val source = MediaSyncManager.instance?.repository as? DataSourceSync ?: return
        val quiet = { !source.isLoading() && !source.dataSyncing && !source.refreshing && !source.dataMutex.isLocked }
        idleUntil { quiet() && run { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); quiet() } }
    }

    fun photos(activity: LibHomeActivity): PhotosFragment {
        val home = activity.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        return home.photosFragment
    }

    /** Runs the main looper until [done] holds, letting the background loading threads work. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
