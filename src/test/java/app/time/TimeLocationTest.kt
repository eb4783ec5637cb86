/*
 * Checks the memories tab's by-year and by-place rows and its "more" grid under Robolectric. It
 * uses three JPEGs tagged with one GPS position, which the PlacesGeocoder shadow maps to Paris.
 * setUp follows SearchTest's setup but gives the address no admin area: it inserts the photos,
 * writes JPEG bytes and GPS tags, sets the shadow address and stored language, grants permissions
 * and resets the repository. The test opens the home screen on its third page and reloads
 * TimeLocationFragment until places show. It then checks two years and one place of three photos,
 * opens the years grid and opens one year's detail.
 */
package app.time

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Address
import android.media.ExifInterface
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.event.MemoryUpdatedEvent
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.search.PlacesGeocoder
import app.search.SearchLiveDataHub
import app.search.SearchResultDetailFragment
import com.fenvaro.photos.gallery.gallery3.R
import com.fenvaro.photos.gallery.ui.GalleryHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/** The memories tab's rows by year and by place, and their "more" grid, on photos put into MediaStore. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlacesGeocoder::class])
class TimeLocationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val march2024 = 1710064800000L
    private val july2023 = 1688212800000L

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        // a and b, an hour apart, make up the 2024 row, and c alone makes 2023, so that year's
        // detail later holds one photo.
        for ((name, date) in listOf("a.jpg" to march2024, "b.jpg" to march2024 - 3600000, "c.jpg" to july2023)) {
            GalleryTestMedia.insertImage(app, name, date, Color.RED)
            // The place comes from the photo's EXIF GPS tags, through the Geocoder.
            val file = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/$name")
            // Overwrites the inserted file with real JPEG bytes, which ExifInterface needs before
            // it can save tags.
            FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            val exif = ExifInterface(file.path)
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,51/1,0/1")
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N")
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "2/1,21/1,0/1")
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E")
            exif.saveAttributes()
        }
        val paris = Address(Locale.FRANCE)
        paris.setAddressLine(0, "Rue de Rivoli, Paris")
        paris.locality = "Paris"
        paris.countryName = "France"
        PlacesGeocoder.places = listOf(paris)
        // Stores the device's current language under the preference key the gallery reads, as if
        // the app had run before in that language.
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit()
            .putString("key_prefs_current_language", Locale.getDefault().language).commit()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        GalleryScreens.resetRepository()
    }

    /**
     * Lays the list out at 480×800 so a holder exists at the position, clicks it, then idles the
     * main looper to run what the click queued, such as a fragment transaction.
     */
    private fun RecyclerView.tap(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun yearsAndPlacesListTheirPhotosAndMoreShowsThemAll() {
        val activity = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup().get()
        activity.galleryHomeFragment.viewPager.currentItem = 2
        // A static handle to the page's fragment; the !! assumes that setup and the page switch
        // created it.
        val rows = TimeLocationFragment.instance!!
        val places = activity.findViewById<RecyclerView>(R.id.rv_location)
        // The places appear once the gallery has synced and geocoded the photos; a reload shows them.
        repeat(4) {
            GalleryScreens.idleUntil {
                // Each check sends a reload first, so the place list is rebuilt before every look
                // at its count.
                rows.onMemoryUpdatedEvent(MemoryUpdatedEvent())
                (places.adapter?.itemCount ?: 0) > 0
            }
        }
        // Years come newest first: a and b make 2024, and c makes 2023.
        assertEquals(listOf("2024", "2023"), rows.timeResults.map { it.year })
        // A single place holds all three photos, since they share one position.
        assertEquals(listOf(3), rows.locationResults.map { it.count })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_title_location_layout).visibility)

        // "More" opens the whole grid of years; a year opens its photos.
        activity.findViewById<View>(R.id.time_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val more = activity.supportFragmentManager.findFragmentByTag("TimeLocationMoreFragment") as TimeLocationMoreFragment
        val grid = more.requireView().findViewById<RecyclerView>(R.id.more_list)
        // The grid fills asynchronously and should show two cells, one per year.
        GalleryScreens.idleUntil { (grid.adapter?.itemCount ?: 0) == 2 }
        assertEquals(2, grid.adapter!!.itemCount)
        // Index 1 is the second cell, which is 2023 in the newest-first order.
        grid.tap(1)
        // The tap publishes the chosen result through SearchLiveDataHub, and the detail screen
        // opens from it.
        assertEquals("2023", SearchLiveDataHub.selectedResultLiveData.value!!.year)
        val detail = activity.supportFragmentManager.findFragmentByTag("SearchResultDetailFragment") as SearchResultDetailFragment
        GalleryScreens.idleUntil { detail.getMediaAdapter().getMediaCount() == 1 }
        // Only c was taken in 2023.
        assertEquals(1, detail.getMediaAdapter().getMediaCount())
    }
}
