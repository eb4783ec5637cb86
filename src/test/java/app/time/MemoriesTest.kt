package app.time

import android.Manifest
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.data2.GalleryRepository
import app.mediaselect.AlbumMediaFragment
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.gallery3.R
import com.fenvaro.photos.gallery.ui.GalleryHomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The memories tab on photos put into MediaStore: on this day, featured of the year, the detail screen. */
@RunWith(RobolectricTestRunner::class)
class MemoriesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        // Ten photos taken on this day last year, a minute apart from noon, so none falls on the day before.
        val lastYear = Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.HOUR_OF_DAY, 12) }.timeInMillis
        for (i in 0 until 10) {
            GalleryTestMedia.insertImage(app, "m$i.png", lastYear - i * 60000L, Color.rgb(20 * i, 100, 200))
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        GalleryScreens.resetRepository()
        // The gallery's preferences outlive a test: no year's best is generated yet.
        AppPreferences.getInstance(app).prefs.edit().clear().commit()
        // The gallery ran before: its database already mirrors MediaStore.
        runBlocking { GalleryRepository.getInstance(app).syncData() }
    }

    private fun titles(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 480, list.measuredHeight)
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it) as? TimeAdapter.PlayViewHolder }
            .map { it.playView.tvTitle.text.toString() + "|" + it.playView.tvSubTitle.text }
    }

    @Test
    fun onThisDayAndTheYearsBestOpenTheirPhotos() {
        val activity = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup().get()
        activity.galleryHomeFragment.viewPager.currentItem = 2
        val list = activity.findViewById<RecyclerView>(R.id.rv_time_list)
        val lastYear = (Calendar.getInstance().get(Calendar.YEAR) - 1).toString()
        // On this day, the year's best, then the story of the day's run of photos.
        GalleryScreens.idleUntil { (list.adapter?.itemCount ?: 0) >= 4 }
        val rows = titles(list)
        assertEquals(listOf(app.getString(R.string.cgallery_time_past_today), app.getString(R.string.cgallery_time_featured_of_year) + "|" + lastYear),
            rows.take(2).map { if (it.endsWith("|$lastYear")) it else it.substringBefore("|") })
        // Generated once a year: the flag for this year is set.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        assertTrue(app.getSharedPreferences(app.packageName + "_preferences", 0).getBoolean("key_prefs_generate_featured_of_year$year", false))

        // A tap on the "on this day" cover opens its photos under the cover header.
        (list.findViewHolderForAdapterPosition(0) as TimeAdapter.PlayViewHolder).itemView.findViewById<View>(R.id.view_switcher).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val detail = activity.supportFragmentManager.findFragmentByTag("TimeDetailFragment") as TimeDetailFragment
        val media = detail.childFragmentManager.fragments.first { it is AlbumMediaFragment } as AlbumMediaFragment
        GalleryScreens.idleUntil { media.getMediaAdapter().getMediaCount() == 10 }
        assertEquals(10, media.getMediaAdapter().getMediaCount())
        assertEquals(app.getString(R.string.cgallery_album_tips_images, 10),
            activity.findViewById<TextView>(R.id.tv_count).text.toString())
    }

    @Test
    fun theBestOfSeveralYearsExpandsToOneRowPerYear() {
        // A year generated earlier: three photos of 2020 are in the featured table already.
        val old = Calendar.getInstance().apply { set(2020, Calendar.MAY, 3, 12, 0) }.timeInMillis
        for (i in 0 until 3) GalleryTestMedia.insertImage(app, "old$i.png", old - i * 60000L, Color.GRAY)
        val repository = GalleryRepository.getInstance(app)
        // The inserts start syncs of their own, and syncData returns at once while one runs: wait
        // for them, or the featured rows below miss a photo the sync has not stored yet.
        GalleryScreens.settle()
        java.util.concurrent.Executors.newSingleThreadExecutor().submit {
            repository.mediaDao.insertFeaturedImages(repository.mediaDao.getVisibleImages().filter { it.dateTaken <= old }
                .map { FeaturedImageItem(it as ImageItem).apply { featuredLabel = "2020" } })
        }.get()

        val activity = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup().get()
        activity.galleryHomeFragment.viewPager.currentItem = 2
        val list = activity.findViewById<RecyclerView>(R.id.rv_time_list)
        // Last year's best is generated on opening, next to 2020's.
        val twoYears = { (list.adapter as TimeAdapter?)?.timeList?.any { it.type == 2 && it.featuredGroups.size == 2 } == true }
        repeat(3) { GalleryScreens.idleUntil(twoYears) }
        assertTrue(twoYears())
        titles(list)
        (list.findViewHolderForAdapterPosition(1) as TimeAdapter.PlayViewHolder).itemView.findViewById<View>(R.id.view_switcher).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val expand = activity.supportFragmentManager.findFragmentByTag("TimeExpandFragment") as TimeExpandFragment
        val rows = expand.requireView().findViewById<RecyclerView>(R.id.rv_time_expand)
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 480, 800)
        val lastYear = (Calendar.getInstance().get(Calendar.YEAR) - 1).toString()
        assertEquals(listOf(lastYear, "2020"), (0 until rows.adapter!!.itemCount).map {
            (rows.findViewHolderForAdapterPosition(it) as TimeExpandAdapter.ExpandViewHolder).subtitleView.text.toString() })

        // A year's row opens that year's photos.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val detail = activity.supportFragmentManager.findFragmentByTag("TimeDetailFragment") as TimeDetailFragment
        val media = detail.childFragmentManager.fragments.first { it is AlbumMediaFragment } as AlbumMediaFragment
        GalleryScreens.idleUntil { media.getMediaAdapter().getMediaCount() == 3 }
        assertEquals(3, media.getMediaAdapter().getMediaCount())
    }
}
