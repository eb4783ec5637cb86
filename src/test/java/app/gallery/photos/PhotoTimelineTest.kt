/*
 * Drives the photo timeline of the home screen over four camera shots. Two are taken a minute
 * apart at now, one a day earlier and one 400 days back. setUp starts the home through
 * GalleryScreens and waits for all four cells. The helpers force a layout so RecyclerView has
 * holders, then long-press or tap them. The tests cover day grouping under the search row, year
 * labels on the scroll bar, the pinch column range, selection counts, drag selection, share
 * intents and favourites in the database.
 */
package app.gallery.photos

import android.content.Intent
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gallery.GalleryScreens
import app.gallery.GalleryTestMedia
import app.gallery.data.SearchHeaderItem
import app.gallery.data2.GalleryRepository
import app.gallery.grid.MediaGridAdapter
import app.storage.TimeUtils
import com.fenvaro.photos.gallery.common.widget.ScaleRecyclerView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.gallery3.R
import com.fenvaro.photos.gallery.ui.libhome.LibHomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The photo timeline of the gallery home, on camera shots put into MediaStore. */
@RunWith(RobolectricTestRunner::class)
class PhotoTimelineTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<LibHomeActivity>
    private lateinit var fragment: PhotosFragment
    private val day = 24L * 3600 * 1000
    /**
     * now is read once per test instance, and every date in setUp and the tests is relative to it.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        GalleryTestMedia.installMediaStore()
        GalleryTestMedia.insertImage(app, "a.png", now, Color.RED)
        GalleryTestMedia.insertImage(app, "b.png", now - 60000, Color.GREEN)
        GalleryTestMedia.insertImage(app, "c.png", now - day, Color.BLUE)
        GalleryTestMedia.insertImage(app, "d.png", now - 400 * day, Color.GRAY)
        controller = GalleryScreens.startLibHome(app)
        fragment = GalleryScreens.photos(controller.get())
        GalleryScreens.idleUntil { fragment.getMediaAdapter().getMediaCount() == 4 }
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    private fun adapter() = fragment.getMediaAdapter()

    /**
     * Gives -1 when no MediaItem has that name.
     */
    private fun positionOf(name: String) = adapter().getDataList().indexOfFirst { (it as? MediaItem)?.displayName == name }

    private fun holderAt(position: Int): RecyclerView.ViewHolder? {
        // Idling first lets pending adapter updates reach the list. The list is then laid out at
        // its current size, so a holder exists only for a position that fits in it; otherwise the
        // result is null.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val list = fragment.getRecyclerView()
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        return list.findViewHolderForAdapterPosition(position)
    }

    private fun longPress(position: Int) {
        val holder = holderAt(position) as MediaGridAdapter.MediaViewHolder
        holder.imageView.performLongClick()
        // The finger lifts: the drag selection that started with the long press ends.
        val list = fragment.getRecyclerView()
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1f, 1f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    private fun tap(position: Int) {
        val holder = holderAt(position) as MediaGridAdapter.MediaViewHolder
        // In selection mode, as in the tests here, a tap adds the item to the selection.
        holder.imageView.performClick()
    }

    @Test
    fun mediaAreGroupedByDayBelowTheSearchRow() {
        val items = adapter().getDataList()
        // The list starts with the search header at 0, then day groups. Each group's position here
        // equals its item count: 2 for a.png and b.png, 1 for c.png and 1 for d.png. The first
        // title sits at 1, so a.png and b.png are at 2 and 3.
        assertTrue(items[0] is SearchHeaderItem)
        val groups = items.filterIsInstance<TimeLineGroupItem>()
        assertEquals(3, groups.size)
        assertEquals(listOf(2, 1, 1), groups.map { it.position })
        assertEquals(listOf("a.png", "b.png"), items.subList(2, 4).map { (it as MediaItem).displayName })
        // a photo taken between the first and the last: the search row counts it too
        GalleryTestMedia.insertImage(app, "e.png", now - 2 * day, Color.YELLOW)
        GalleryScreens.idleUntil { positionOf("e.png") >= 0 }
        val count = holderAt(0)!!.itemView.findViewById<TextView>(R.id.tv_media_count)
        // After e.png arrives the header shows search_item_count formatted with 5.
        assertEquals(app.getString(R.string.search_item_count, 5), count.text.toString())
    }

    @Test
    fun theScrollBarLabelsEachYear() {
        val bar = fragment.getScrollBar()
        // labelIndexes is keyed by formatted year. d.png, 400 days back, always falls in an
        // earlier calendar year, so both keys are present.
        assertTrue(bar.labelIndexes.containsKey(TimeUtils.formatYear(now)))
        assertTrue(bar.labelIndexes.containsKey(TimeUtils.formatYear(now - 400 * day)))
        val thumb = bar.getScrollbar()
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Dragging the thumb from 0 to the bar's height must set hasPendingResult.
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0f, bar.height.toFloat(), 0))
        assertEquals(true, fragment.hasPendingResult)
    }

    @Test
    fun pinchChangesTheColumnsBetweenThreeAndFive() {
        val list = fragment.getRecyclerView() as ScaleRecyclerView
        val callback = list.onScaleListener!!
        // The first zoom-out already gives 5 columns and a second changes nothing; three zoom-ins
        // end at 3.
        callback.onZoomOut()
        assertEquals(5, fragment.getLayoutManager().spanCount)
        callback.onZoomOut()
        assertEquals(5, fragment.getLayoutManager().spanCount)
        repeat(3) { callback.onZoomIn() }
        assertEquals(3, fragment.getLayoutManager().spanCount)
    }

    @Test
    fun longPressTapAndDaySelectionCountTheSelection() {
        longPress(positionOf("a.png"))
        assertTrue(fragment.isSelectionMode())
        val title = controller.get().findViewById<TextView>(R.id.select_title)
        assertEquals("1 selected", title.text.toString())
        // Only the albums tab renames: the grid's bar offers no Rename.
        assertEquals(View.GONE, fragment.bottomLayout!!.findViewById<View>(R.id.cgallery_selected_bottom_rename).visibility)
        tap(positionOf("c.png"))
        assertEquals("2 selected", title.text.toString())
        // Position 1 is the first day's title. Its check box adds the rest of that day, so b.png
        // joins a.png and c.png for 3.
        val firstDay = holderAt(1) as MediaGridAdapter.TitleViewHolder
        firstDay.titleCheckBox.performClick()
        assertEquals(3, fragment.getSelectedMediaItems().size)
        // The first select-all click selects all 4 media and the second clears the selection.
        controller.get().findViewById<View>(R.id.select_all).performClick()
        assertEquals(4, fragment.getSelectedMediaItems().size)
        controller.get().findViewById<View>(R.id.select_all).performClick()
        assertEquals(0, fragment.getSelectedMediaItems().size)
    }

    @Test
    fun dragAfterLongPressSelectsTheItemsPassedOver() {
        val list = fragment.getRecyclerView()
        (holderAt(positionOf("a.png")) as MediaGridAdapter.MediaViewHolder).imageView.performLongClick()
        val target = holderAt(positionOf("c.png"))!!.itemView
        val x = target.left + target.width / 2f
        val y = target.top + target.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals(listOf("a.png", "b.png", "c.png"), fragment.getSelectedMediaItems().map { it.displayName ?: "" }.sorted())
    }

    @Test
    fun sharingOneItemSendsItAndSeveralSendMultiple() {
        longPress(positionOf("a.png"))
        // One selected item is sent as ACTION_SEND inside a chooser. Two items are sent as
        // ACTION_SEND_MULTIPLE with both URIs in EXTRA_STREAM.
        fragment.onShare()
        var chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
        tap(positionOf("b.png"))
        fragment.onShare()
        chooser = shadowOf(app).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(2, send.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)
    }

    @Test
    fun favouriteMarksTheSelectionInTheDatabase() {
        longPress(positionOf("c.png"))
        fragment.onFavorite(true)
        val dao = GalleryRepository.getInstance(app).mediaDao
        // The lambda re-runs the query on Dispatchers.IO at each call, so idleUntil can poll it.
        val favourites = { runBlocking(Dispatchers.IO) { dao.getFavoriteImages().map { it.displayName } } }
        GalleryScreens.idleUntil { favourites().isNotEmpty() }
        assertEquals(listOf("c.png"), favourites())
        // Marking a favourite ends selection mode, so c.png must be long-pressed again before it
        // can be unmarked.
        assertTrue(!fragment.isSelectionMode())
        longPress(positionOf("c.png"))
        fragment.onFavorite(false)
        GalleryScreens.idleUntil { favourites().isEmpty() }
        assertTrue(favourites().isEmpty())
    }

    @Test
    fun aPhotoThatIsNoFavouriteClearsTheFavouriteOfAFavouriteImageAndVideo() {
        // A video shot between a.png and b.png.
        GalleryTestMedia.insertVideo(app, now - 30000)
        GalleryScreens.idleUntil { adapter().getMediaCount() == 5 }
        longPress(positionOf("c.png"))
        tap(positionOf("v.mp4"))
        fragment.onFavorite(true)
        val dao = GalleryRepository.getInstance(app).mediaDao
        val favourites = { runBlocking(Dispatchers.IO) { dao.getFavoriteImages().map { it.displayName } } }
        GalleryScreens.idleUntil { favourites().isNotEmpty() && !fragment.isSelectionMode() }
        longPress(positionOf("c.png"))
        tap(positionOf("v.mp4"))
        tap(positionOf("a.png"))
        val favourite = fragment.bottomLayout!!.findViewById<View>(R.id.cgallery_selected_bottom_favorite)
        // With a.png, which is no favourite, in the selection, the favourite button is not
        // selected. Clicking it leaves a.png and c.png as the favourite images.
        assertTrue(!favourite.isSelected)
        favourite.performClick()
        GalleryScreens.idleUntil { favourites().size == 2 }
        assertEquals(setOf("a.png", "c.png"), favourites().toSet())
    }
}
