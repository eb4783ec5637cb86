package app.gallery.data2

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.gallery.dao.MediaDao
import app.gallery.data.AlbumClickListener
import app.gallery.data.MediaRepository
import app.gallery.data.MediaSource
import app.gallery.db.MigrationUtil
import app.gallery.model.Album
import app.gallery.model.CoverSource
import app.gallery.prefs.AppPreferences
import app.storage.StorageUtils
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import kotlinx.coroutines.withContext
import org.apache.commons.io.FilenameUtils
import qg.i0_2

/**
 * Process-wide singleton, obtained through getInstance. Every call is passed on to the
 * MediaSyncManager's repository; suspend calls first switch to the i0_2.b dispatcher.
 */
class GalleryRepository private constructor(private val context: Context) : MediaRepository {
    private val mediaDao: MediaDao
    private val dataSource: MediaSource
    private val repository: MediaRepository

    init {
        val contentResolver: ContentResolver = context.contentResolver
        val builder = Room.databaseBuilder(context, AppMediaDatabase::class.java, "cgallery-db")
        builder.addMigrations(MIGRATION_1_2)
        // Throws if the DAO accessor returns null. Building does not open the database, so
        // MIGRATION_1_2 runs later, on first access.
        mediaDao = builder.build().mediaDao()!!
        dataSource = LocalDataSource()
        // The manager is created once under its lock. Later constructions reuse it, together with
        // the DAO and data source it was first given.
        val mediaSyncManager = synchronized(MediaSyncManager.lock) {
            if (MediaSyncManager.instance == null) {
                MediaSyncManager.instance = MediaSyncManager(
                    context,
                    contentResolver,
                    mediaDao,
                    dataSource
                )
            }
            MediaSyncManager.instance!!
        }
        this.repository = mediaSyncManager.repository
    }

    override suspend fun initialize() {
        withContext(i0_2.b) {
            repository.initialize()
        }
    }

    override fun reloadData() {
    }

    override suspend fun refreshAll() {
        withContext(i0_2.b) {
            repository.refreshAll()
        }
    }

    override suspend fun getSearchResults(): List<SearchResult?>? {
        return withContext(i0_2.b) {
            repository.getSearchResults()
        }
    }

    override suspend fun getSearchHistory(): List<SearchResult?>? {
        return withContext(i0_2.b) {
            repository.getSearchHistory()
        }
    }

    override suspend fun loadMediaPage(type: Int): List<MediaItem?>? {
        return withContext(i0_2.b) {
            repository.loadMediaPage(type)
        }
    }

    override suspend fun loadAlbumPage(sourceId: Int, sortOrder: Int): List<AlbumItem?>? {
        return withContext(i0_2.b) {
            repository.loadAlbumPage(sourceId, sortOrder)
        }
    }

    override suspend fun loadAlbums(): List<Album?>? {
        return withContext(i0_2.b) {
            repository.loadAlbums()
        }
    }

    override suspend fun loadAllMedia(): List<MediaItem?>? {
        return withContext(i0_2.b) {
            repository.loadAllMedia()
        }
    }

    override suspend fun loadMediaByType(type: Int): List<MediaItem?>? {
        return withContext(i0_2.b) {
            repository.loadMediaByType(type)
        }
    }

    override suspend fun loadImages(): List<MediaItem?>? {
        return withContext(i0_2.b) {
            repository.loadImages()
        }
    }

    /**
     * This and the other non-suspend delegates run on the caller's thread, with no dispatcher
     * switch.
     */
    override fun getMediaCount(): Int {
        return repository.getMediaCount()
    }

    override fun getAlbumCount(): Int {
        return repository.getAlbumCount()
    }

    override suspend fun loadAlbumContents(album: AlbumItem?): List<MediaItem?>? {
        return withContext(i0_2.b) {
            repository.loadAlbumContents(album)
        }
    }

    override suspend fun loadAlbumMedia(album: AlbumItem?, type: Int): List<MediaItem?>? {
        return withContext(i0_2.b) {
            repository.loadAlbumMedia(album, type)
        }
    }

    override suspend fun findMediaByUri(uri: Uri?): MediaItem? {
        return withContext(i0_2.b) {
            repository.findMediaByUri(uri)
        }
    }

    override suspend fun sortMedia(
        items: List<MediaItem?>?,
        listener: AlbumClickListener?
    ): List<MediaItem?>? {
        return withContext(i0_2.b) {
            repository.sortMedia(items, listener)
        }
    }

    override suspend fun filterMedia(
        items: List<MediaItem?>?,
        listener: AlbumClickListener?
    ): List<MediaItem?>? {
        return withContext(i0_2.b) {
            repository.filterMedia(items, listener)
        }
    }

    override suspend fun moveMedia(items: List<MediaItem?>?, listener: AlbumClickListener?) {
        withContext(i0_2.b) {
            repository.moveMedia(items, listener)
        }
    }

    override suspend fun loadRecentMedia(): List<MediaItem?>? {
        return withContext(i0_2.b) {
            repository.loadRecentMedia()
        }
    }

    override suspend fun loadRecentAlbum(): AlbumItem? {
        return withContext(i0_2.b) {
            repository.loadRecentAlbum()
        }
    }

    override suspend fun createAlbum(
        name: String?,
        items: List<MediaItem?>?,
        listener: AlbumClickListener?
    ) {
        withContext(i0_2.b) {
            repository.createAlbum(name, items, listener)
        }
    }

    override fun findAlbumByName(name: String?): AlbumItem? {
        return repository.findAlbumByName(name)
    }

    override suspend fun renameAlbum(album: AlbumItem?, name: String?, listener: AlbumClickListener?) {
        withContext(i0_2.b) {
            repository.renameAlbum(album, name, listener)
        }
    }

    override suspend fun updateMedia(mergeItems: List<MediaItem?>?, listener: AlbumClickListener?) {
        withContext(i0_2.b) {
            repository.updateMedia(mergeItems, listener)
        }
    }

    override suspend fun hideMedia(items: List<MediaItem?>?) {
        withContext(i0_2.b) {
            repository.hideMedia(items)
        }
    }

    override suspend fun addMediaToAlbum(
        targetAlbum: AlbumItem?,
        items: List<MediaItem?>?,
        listener: AlbumClickListener?
    ) {
        withContext(i0_2.b) {
            repository.addMediaToAlbum(targetAlbum, items, listener)
        }
    }

    override suspend fun setMediaFlag(
        items: List<MediaItem?>?,
        flag: Boolean,
        listener: AlbumClickListener?
    ) {
        withContext(i0_2.b) {
            repository.setMediaFlag(items, flag, listener)
        }
    }

    override suspend fun groupAlbumMedia(
        album: AlbumItem?,
        items: List<MediaItem?>?,
        listener: AlbumClickListener?
    ): List<List<MediaItem?>?>? {
        return withContext(i0_2.b) {
            repository.groupAlbumMedia(album, items, listener)
        }
    }

    override suspend fun searchGroups(
        query: String?,
        items: List<MediaItem?>?,
        listener: AlbumClickListener?
    ): List<List<MediaItem?>?>? {
        return withContext(i0_2.b) {
            repository.searchGroups(query, items, listener)
        }
    }

    override suspend fun loadFolders(): List<CoverSource?>? {
        return withContext(i0_2.b) {
            repository.loadFolders()
        }
    }

    override suspend fun searchMedia(query: String?): List<SearchResult?>? {
        return withContext(i0_2.b) {
            repository.searchMedia(query)
        }
    }

    override suspend fun removeMediaItems(
        items: List<MediaItem?>?,
        listener: AlbumClickListener?
    ) {
        withContext(i0_2.b) {
            repository.removeMediaItems(items, listener)
        }
    }

    override suspend fun loadMediaByYear(mediaType: Int): List<MediaItem?>? {
        return withContext(i0_2.b) {
            repository.loadMediaByYear(mediaType)
        }
    }

    override fun cacheMedia(list: List<MediaItem>) {
        this.repository.cacheMedia(list)
    }

    override fun clearCache() {
        this.repository.clearCache()
    }

    override fun getAllMedia(): List<MediaItem?>? {
        return repository.getAllMedia()
    }

    override fun replaceMedia(removeItems: List<MediaItem>, addItems: List<MediaItem>) {
        this.repository.replaceMedia(removeItems, addItems)
    }

    override fun releaseMedia(items: List<MediaItem>) {
        this.repository.releaseMedia(items)
    }

    override fun removeMedia(item: List<MediaItem>) {
        this.repository.removeMedia(item)
    }

    override fun isLoading(): Boolean {
        val isDataLoading = this.repository.isLoading()
        val msg = "dataPreloading: $isDataLoading"
        return isDataLoading
    }

    override suspend fun saveMedia(item: MediaItem) {
        // The folder has no trailing separator: "/x/Screenshots/a.png" gives "/x/Screenshots". The
        // check is exact string equality, so files in subfolders of the screenshots folder are
        // still saved.
        val folder = FilenameUtils.getFullPathNoEndSeparator(item.filePath)
        // Media inside the screenshots folder is skipped
        if (folder == StorageUtils.screenshotsDir) {
            // Returns before any dispatcher switch, so skipped items never reach the repository.
            return
        }
        withContext(i0_2.b) {
            repository.saveMedia(item)
        }
    }

    override suspend fun scanMedia(path: List<MediaItem?>?) {
        withContext(i0_2.b) {
            repository.scanMedia(path)
        }
    }

    override suspend fun restoreMedia(mediaList: List<MediaItem?>?) {
        withContext(i0_2.b) {
            repository.restoreMedia(mediaList)
        }
    }

    override suspend fun trashMedia(mediaList: List<MediaItem?>?) {
        withContext(i0_2.b) {
            repository.trashMedia(mediaList)
        }
    }

    companion object {
        /**
         * Runs once for databases at schema version 1. The resulting tables must match the version
         * 2 entities, or Room rejects the database when it opens.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // ADD COLUMN is not idempotent. Re-running a statement against a table that
                // already has the column fails, so these must run only from version 1.
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN address TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN admin TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN locality TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN thoroughfare TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN countryName TEXT")
                // clickTimes is NOT NULL, so it needs DEFAULT 0 to fill existing rows. SQLite
                // refuses to add a NOT NULL column without a default.
                MigrationUtil.executeAll(
                    database,
                    "ALTER TABLE ImageItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE VideoItem ADD COLUMN address TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN admin TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN locality TEXT"
                )

                // ImageItem and VideoItem get the same six added columns: address, admin,
                // locality, thoroughfare, countryName and clickTimes.
                MigrationUtil.executeAll(
                    database,
                    "ALTER TABLE VideoItem ADD COLUMN thoroughfare TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN countryName TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0",
                    "CREATE TABLE IF NOT EXISTS 'FeaturedImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'orientation' INTEGER NOT NULL,'featuredYear' TEXT)"
                )
                // IF NOT EXISTS makes the two CREATE TABLE statements safe to repeat, unlike the
                // ALTERs above. VideoItem's table has duration and resolution where the image
                // table has orientation.
                database.execSQL("CREATE TABLE IF NOT EXISTS 'FeaturedVideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'duration' INTEGER NOT NULL,'resolution' TEXT,'featuredYear' TEXT)")

                // The upgrade flag is written only if the singleton has already been assigned. If
                // the migration runs while the constructor is still executing, instance is still
                // null and the flag is never set.
                val current = instance
                if (current != null) {
                    val edit = AppPreferences.getInstance(current.context)
                        .preferences.edit()
                    edit.putBoolean("key_is_app_upgrade", true)
                    // apply() writes the preference asynchronously, so a read immediately after
                    // may not see it yet.
                    edit.apply()
                }
            }
        }

        private var instance: GalleryRepository? = null

        /**
         * Synchronized so concurrent first calls build only one repository and one Room database.
         * The context from the first call is kept for the singleton's lifetime, and later contexts
         * are ignored.
         */
        @Synchronized
        fun getInstance(context: Context): GalleryRepository {
            if (instance == null) {
                instance = GalleryRepository(context)
            }
            return instance!!
        }

    }
}
