package app.gallery.data

import android.Manifest
import android.graphics.Color
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.data2.GalleryRepository
import com.fenvaro.photos.gallery.startup.CGalleryInitializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** At app start the initializer opens the gallery data, which mirrors MediaStore. */
@RunWith(RobolectricTestRunner::class)
class GalleryStartTest {
    @Test
    fun initializerLoadsTheMediaOnceStorageMayBeRead() {
        val app = RuntimeEnvironment.getApplication()
        GalleryTestMedia.installMediaStore()
        GalleryTestMedia.insertImage(app, "a.png", System.currentTimeMillis(), Color.RED)
        // Resetting first makes the repository be built on this test's application and MediaStore.
        GalleryScreens.resetRepository()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        CGalleryInitializer().create(app)
        val repository = GalleryRepository.getInstance(app)
        // Loading runs off the test thread, so the count is read only once isLoading turns false.
        GalleryScreens.idleUntil { !repository.isLoading() }
        assertEquals(1, repository.getMediaCount())
    }
}
