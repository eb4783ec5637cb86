package app.gallery.data

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.gallery.GalleryTestMedia
import app.gallery.dao.MediaDao
import app.gallery.data2.LocalDataSource
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The MediaStore → database sync: new, changed and deleted media, and the fields it keeps. */
@RunWith(RobolectricTestRunner::class)
class MediaSyncTest {
    private lateinit var context: Context
    private lateinit var dao: MediaDao
    private lateinit var source: DataSourceSync
    /**
     * One day in milliseconds, used to space the DATE_TAKEN values.
     */
    private val day = 24L * 3600 * 1000

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        GalleryTestMedia.installMediaStore()
        // allowMainThreadQueries lets the tests call the DAO directly on the test thread.
        dao = Room.inMemoryDatabaseBuilder(context, AppMediaDatabase::class.java)
            .allowMainThreadQueries().build().getMediaDao()
        // The test syncs by hand: the MediaStore observer stays quiet as while the app moves files.
        UpdateFlags.legacyUpdateRunning = true
        source = DataSourceSync(context, context.contentResolver, dao, LocalDataSource())
        // Building the source starts a load; waiting for it keeps the manual syncs from
        // overlapping it.
        while (source.isLoading()) Thread.sleep(10)
    }

    @After
    fun tearDown() {
        // The flag is static, so it is cleared to keep it from silencing the observer in later
        // tests.
        UpdateFlags.legacyUpdateRunning = false
    }

    private fun sync(): DataSourceSync {
        // syncData is a suspend function; runBlocking makes each sync finish before the assertions
        // run.
        runBlocking { source.syncData() }
        return source
    }

    @Test
    fun newMediaAreMirroredIntoTheDatabaseAndMemory() {
        GalleryTestMedia.insertImage(context, "a.png", 10 * day)
        GalleryTestMedia.insertImage(context, "b.png", 20 * day)
        val source = sync()
        assertEquals(2, dao.getVisibleImages().size)
        // b.png is dated day 20 and a.png day 10, so b.png comes first.
        assertEquals(listOf("b.png", "a.png"), source.imageItems.map { it.displayName })
    }

    @Test
    fun changedMediaKeepFavouriteClicksAndAddress() {
        val uri = GalleryTestMedia.insertImage(context, "a.png", 10 * day)
        sync()
        val row = dao.findImageItem(GalleryTestMedia.idOf(uri))
        // isSelected, sortIndex and firstExtra have no MediaStore column. The update below changes
        // only TITLE and DATE_MODIFIED.
        row.isSelected = true
        row.sortIndex = 3
        row.firstExtra = "Main Street 1"
        dao.updateImage(row)
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "renamed")
        values.put(MediaStore.Images.Media.DATE_MODIFIED, 99L)
        context.contentResolver.update(uri, values, null, null)

        sync()
        val updated = dao.findImageItem(GalleryTestMedia.idOf(uri))
        // The title follows MediaStore, while the three app-side values survive the sync.
        assertEquals("renamed", updated.title)
        assertTrue(updated.isSelected)
        assertEquals(3, updated.sortIndex)
        assertEquals("Main Street 1", updated.firstExtra)
    }

    @Test
    fun deletedMediaLeaveButPrivateRowsStay() {
        val gone = GalleryTestMedia.insertImage(context, "a.png", 10 * day)
        val hidden = GalleryTestMedia.insertImage(context, "b.png", 20 * day)
        sync()
        val privateRow = dao.findImageItem(GalleryTestMedia.idOf(hidden))
        // Marking b.png as a local file is what keeps its row after its MediaStore row is deleted.
        privateRow.isLocalFile = true
        dao.updateImage(privateRow)
        context.contentResolver.delete(gone, null, null)
        context.contentResolver.delete(hidden, null, null)

        val source = sync()
        // Neither row is visible or in memory any more, but the private query still returns b.png.
        assertEquals(0, dao.getVisibleImages().size)
        assertEquals(0, source.imageItems.size)
        assertEquals(listOf("b.png"), dao.getPrivateImages().map { it.displayName })
    }
}
