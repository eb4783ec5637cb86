/*
 * Exercises the search screen's place suggestions and keyword search under Robolectric. It uses
 * three JPEGs whose EXIF GPS tags point at one spot, which the PlacesGeocoder shadow resolves to a
 * single Paris address. setUp inserts the photos, writes real JPEG bytes and GPS tags into each
 * file, sets the shadow's address and the stored language, then resets the repository.
 * startWhenPlacesAreKnown opens SearchActivity and keeps reloading until the place list fills.
 * search types a query, sends the IME search action and reads the matching SearchResult objects
 * out of SearchFragment. The tests expect one place holding all three photos and one month holding
 * two.
 */
package app.search

import android.Manifest
import android.graphics.Bitmap
import android.media.ExifInterface
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import android.graphics.Color
import android.location.Address
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.MemoryUpdatedEvent
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.storage.TimeUtils
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.ui.search.SearchActivity
import com.fenvaro.photos.gallery.data.bean.SearchResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

/** Search by month and by place on photos put into MediaStore, their places from the Geocoder. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlacesGeocoder::class])
class SearchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val march2024 = 1710064800000L
    private val july2023 = 1688212800000L

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        // a and b are one hour (3,600,000 ms) apart and c lies in a different month;
        // aMonthFindsThePhotosTakenInIt relies on that split to expect a count of 2.
        for ((name, date) in listOf("a.jpg" to march2024, "b.jpg" to march2024 - 3600000, "c.jpg" to july2023)) {
            GalleryTestMedia.insertImage(app, name, date, Color.RED)
            // The gallery reads the place from the photo's EXIF GPS tags.
            val file = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/$name")
            val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
            // Overwrites the file with an 8×8 JPEG so ExifInterface has a JPEG to write the GPS
            // tags into.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            val exif = ExifInterface(file.path)
            // EXIF stores GPS values as degree, minute and second rationals, with the hemisphere
            // in the matching _REF tag; all three photos get the same position.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,51/1,0/1")
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N")
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "2/1,21/1,0/1")
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E")
            exif.saveAttributes()
        }
        val paris = Address(Locale.FRANCE)
        paris.setAddressLine(0, "Rue de Rivoli, Paris")
        paris.adminArea = "Ile-de-France"
        paris.locality = "Paris"
        paris.countryName = "France"
        // The shadow hands this list to every Geocoder, so each photo resolves to Paris.
        PlacesGeocoder.places = listOf(paris)
        // The app ran before in this language: photos without a place are geocoded on the first sync.
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit()
            .putString("key_prefs_current_language", Locale.getDefault().language).commit()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        GalleryScreens.resetRepository()
    }

    private fun search(activity: SearchActivity, text: String): List<SearchResult> {
        val edit = activity.findViewById<EditText>(R.id.edt_search)
        edit.setText(text)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = activity.findViewById<RecyclerView>(R.id.rv_time_search_result)
        GalleryScreens.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Builds one SearchResult per adapter row, taken by index from the fragment's private
        // list, so that list must be at least as long as the adapter's item count.
        return (list.adapter as KeywordResultAdapter).let { adapter -> (0 until adapter.itemCount).map { fragment(activity).timeResultAt(it) } }
    }

    private fun fragment(activity: SearchActivity) = activity.supportFragmentManager.fragments.first { it is SearchFragment } as SearchFragment

    private fun SearchFragment.timeResultAt(i: Int): SearchResult {
        // timeResult is private to SearchFragment and is read by reflection; if the field is
        // renamed, getDeclaredField throws NoSuchFieldException.
        val field = SearchFragment::class.java.getDeclaredField("timeResult")
        field.isAccessible = true
        return (field.get(this) as List<*>)[i] as SearchResult
    }

    private fun startWhenPlacesAreKnown(): SearchActivity {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val places = activity.findViewById<RecyclerView>(R.id.rv_before_search_location)
        // The places appear once the gallery has geocoded the photos; a reload of the screen shows them.
        repeat(4) {
            GalleryScreens.idleUntil {
                // The reload is sent inside the condition, so every check of the place list
                // follows a fresh MemoryUpdatedEvent.
                fragment(activity).onMemoryUpdatedEvent(MemoryUpdatedEvent())
                (places.adapter?.itemCount ?: 0) > 0
            }
        }
        return activity
    }

    @Test
    fun placesAreSuggestedAndAPlaceFindsItsPhotos() {
        val activity = startWhenPlacesAreKnown()
        val places = fragment(activity).locationSearchResult
        // All three photos share one position, so exactly one place, Paris, is suggested.
        assertEquals(listOf("Paris"), places.map { it.locality })
        val results = search(activity, "paris")
        assertTrue(results.any { it.address == "Paris, Ile-de-France, Paris" || it.title!!.contains("Paris") })
        // Takes the expected text from the same string resource the screen uses, with 3 for the
        // three Paris photos.
        assertEquals(app.getString(R.string.search_item_count, 3), activity.findViewById<TextView>(R.id.tv_result_count).text.toString())
        activity.findViewById<RecyclerView>(R.id.rv_time_search_result).let {
            // measure(0, 0) passes UNSPECIFIED specs, and the layout at 480×400 then binds the
            // first result row so it can be clicked.
            it.measure(0, 0); it.layout(0, 0, 480, 400)
            it.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        // Runs the fragment transaction the click queued, so the detail fragment can be found by
        // its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val detail = activity.supportFragmentManager.findFragmentByTag("SearchResultDetailFragment") as SearchResultDetailFragment
        // The detail grid fills asynchronously and should end up listing all three Paris photos.
        GalleryScreens.idleUntil { detail.getMediaAdapter().getMediaCount() == 3 }
        assertEquals(3, detail.getMediaAdapter().getMediaCount())
    }

    @Test
    fun aMonthFindsThePhotosTakenInIt() {
        val activity = startWhenPlacesAreKnown()
        // Formatted with the app's own TimeUtils, so the query text matches the month label the
        // search produces.
        val month = TimeUtils.formatYearMonth(march2024)
        val results = search(activity, month)
        assertEquals(listOf(month), results.map { it.month })
        // a and b fall in this month, while c, in the other month, is left out.
        assertEquals(2, results[0].count)
    }
}
