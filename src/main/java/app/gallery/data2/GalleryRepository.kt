/*
 * Builds the Room database with its version 1 to 2 migration, makes sure one shared
 * MediaSyncManager exists, and fronts that manager's MediaRepository for the rest of the app.
 * Construction happens once, through getInstance: the constructor builds the database and DAO,
 * creates a LocalDataSource, then takes or creates the MediaSyncManager under its lock and keeps
 * that manager's repository. Each MediaRepository override passes its arguments straight to that
 * repository and returns its result unchanged. The migration reads the companion's stored instance
 * to raise an upgrade flag in AppPreferences, so it shares that field with getInstance.
 */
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
import model.Album
import app.model.CoverSource
import app.preferences.AppPreferences
import app.storage.StorageUtils
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import kotlinx.coroutines.withContext
import org.apache.commons.io.FilenameUtils
import kotlinx.coroutines.Dispatchers

/**
 * Process-wide singleton, obtained through getInstance. Every call is passed on to the
 * MediaSyncManager's repository; suspend calls first switch to Dispatchers.IO.
 */
class GalleryRepository private constructor(private val context: Context) : MediaRepository {
    @JvmField
    val mediaDao: MediaDao
    /**
     * Holds the LocalDataSource built in init; it is handed to MediaSyncManager only if this
     * constructor is the one that creates the manager.
     */
    val dataSource: MediaSource
    val preferences: AppPreferences = AppPreferences.getInstance(context)
    /**
     * Target of every override below; it comes from the shared MediaSyncManager, not from mediaDao
     * or dataSource directly.
     */
    private val repository: MediaRepository

    /**
     * The order matters here: the DAO and data source must exist before the MediaSyncManager can
     * be constructed with them.
     */
    init {
        val contentResolver: ContentResolver = context.contentResolver
        // The database file is named "cgallery-db"; changing the name would open a new, empty
        // database instead of the existing one.
        val builder = Room.databaseBuilder(context, AppMediaDatabase::class.java, "cgallery-db")
        // Without this registration, Room could not move a version 1 database to version 2 and
        // would fail when it opens it.
        builder.addMigrations(MIGRATION_1_2)
        mediaDao = builder.build().getMediaDao()
        dataSource = LocalDataSource()
        // The lock makes the check-and-create atomic, so concurrent constructions still produce a
        // single MediaSyncManager. If one already exists, it is reused and the DAO and data source
        // built above are not passed to it.
        val mediaSyncManager = synchronized(MediaSyncManager.lock) {
            if (MediaSyncManager.instance == null) {
                MediaSyncManager.instance = MediaSyncManager(
                    context,
                    contentResolver,
                    mediaDao,
                    dataSource
                )
            }
            // The !! cannot throw, because the field was set inside the same locked block just
            // before this line.
            MediaSyncManager.instance!!
        }
        // From here on, this object holds no data of its own; it only forwards to this repository.
        this.repository = mediaSyncManager.repository
    }

    /**
     * Blocking work moves onto the IO pool, so callers on the main thread can await it without
     * stalling the UI.
     */
    override suspend fun recoverMediaFromTrash(targets: List<MediaItem>, albumsObserver: AlbumClickListener?) {
        withContext(Dispatchers.IO) {
            repository.recoverMediaFromTrash(targets, albumsObserver)
        }
    }

    override suspend fun copy2ExistAlbum(selectedAlbum: AlbumItem, targets: List<MediaItem>, albumsObserver: AlbumClickListener?) {
        withContext(Dispatchers.IO) {
            repository.copy2ExistAlbum(selectedAlbum, targets, albumsObserver)
        }
    }

    /**
     * Non-suspend members like this one run on the caller's thread with no dispatcher switch.
     */
    override fun clearCache() {
        repository.clearCache()
    }

    override fun getAllMedia(): List<MediaItem> {
        return repository.getAllMedia()
    }

    /**
     * withContext returns the lambda's value, so the list from the inner repository reaches the
     * caller unchanged.
     */
    override suspend fun move2PrivateAlbum(items: List<MediaItem>, albumsObserver: AlbumClickListener?): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            repository.move2PrivateAlbum(items, albumsObserver)
        }
    }

    override suspend fun deleteMediaForever(targets: List<MediaItem>, albumsObserver: AlbumClickListener?) {
        withContext(Dispatchers.IO) {
            repository.deleteMediaForever(targets, albumsObserver)
        }
    }

    override suspend fun restoreTrashedFeatureItems(galleryItems: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            repository.restoreTrashedFeatureItems(galleryItems)
        }
    }

    override suspend fun add2Favorite(items: List<MediaItem>, isFavorite: Boolean, albumsObserver: AlbumClickListener?) {
        withContext(Dispatchers.IO) {
            repository.add2Favorite(items, isFavorite, albumsObserver)
        }
    }

    override suspend fun generateFeaturedOfYear() {
        withContext(Dispatchers.IO) {
            repository.generateFeaturedOfYear()
        }
    }

    override suspend fun provideTimeLineData(): List<Album> {
        return withContext(Dispatchers.IO) {
            repository.provideTimeLineData()
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the suspend members.
     */
    override fun cacheMedia(mediaItems: List<MediaItem>) {
        repository.cacheMedia(mediaItems)
    }

    override fun getMediaCount(): Int {
        return repository.getMediaCount()
    }

    /**
     * The nested list result is passed through as is; this layer neither reads nor reshapes it.
     */
    override suspend fun move2NewAlbum(albumName: String, items: List<MediaItem>, albumsObserver: AlbumClickListener?): List<List<MediaItem>> {
        return withContext(Dispatchers.IO) {
            repository.move2NewAlbum(albumName, items, albumsObserver)
        }
    }

    override suspend fun loadAllMedia(): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            repository.loadAllMedia()
        }
    }

    override suspend fun moveMediaToTrash(targets: List<MediaItem>, albumsObserver: AlbumClickListener?) {
        withContext(Dispatchers.IO) {
            repository.moveMediaToTrash(targets, albumsObserver)
        }
    }

    /**
     * type and limit reach the inner repository unchecked; this layer sets no range for them.
     */
    override suspend fun provideAlbumData(type: Int, limit: Int): List<AlbumItem> {
        return withContext(Dispatchers.IO) {
            repository.provideAlbumData(type, limit)
        }
    }

    override fun getAlbumCount(): Int {
        return repository.getAlbumCount()
    }

    override suspend fun provideRecentAlbum(): AlbumItem {
        return withContext(Dispatchers.IO) {
            repository.provideRecentAlbum()
        }
    }

    override suspend fun markMediaTrashed(items: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            repository.markMediaTrashed(items)
        }
    }

    override suspend fun provideVideos(): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            repository.provideVideos()
        }
    }

    override suspend fun confirmMoveMediaToPrivate(galleryItems: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            repository.confirmMoveMediaToPrivate(galleryItems)
        }
    }

    override suspend fun addMediaClickTimes(item: MediaItem) {
        withContext(Dispatchers.IO) {
            repository.addMediaClickTimes(item)
        }
    }

    override suspend fun provideTimeData(): List<CoverSource> {
        return withContext(Dispatchers.IO) {
            repository.provideTimeData()
        }
    }

    override suspend fun provideSearchYearData(): List<SearchResult> {
        return withContext(Dispatchers.IO) {
            repository.provideSearchYearData()
        }
    }

    override fun releaseMedia(mediaItems: List<MediaItem>) {
        repository.releaseMedia(mediaItems)
    }

    override suspend fun provideSortedTimeLineData(): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            repository.provideSortedTimeLineData()
        }
    }

    /**
     * Overload with a filter; the single-argument version at provideAlbumDetailData(albumQuery)
     * forwards separately.
     */
    override suspend fun provideAlbumDetailData(albumQuery: AlbumItem, filterType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            repository.provideAlbumDetailData(albumQuery, filterType)
        }
    }

    override suspend fun copy2NewAlbum(albumName: String, items: List<MediaItem>, albumsObserver: AlbumClickListener?) {
        withContext(Dispatchers.IO) {
            repository.copy2NewAlbum(albumName, items, albumsObserver)
        }
    }

    override suspend fun move2ExistAlbum(albumQuery: AlbumItem, items: List<MediaItem>, albumsObserver: AlbumClickListener?): List<List<MediaItem>> {
        return withContext(Dispatchers.IO) {
            repository.move2ExistAlbum(albumQuery, items, albumsObserver)
        }
    }

    override suspend fun renameAlbum(albumQuery: AlbumItem, newName: String, albumsObserver: AlbumClickListener?) {
        withContext(Dispatchers.IO) {
            repository.renameAlbum(albumQuery, newName, albumsObserver)
        }
    }

    override fun replaceMedia(items: List<MediaItem>, newItems: List<MediaItem>) {
        repository.replaceMedia(items, newItems)
    }

    /**
     * Returns null when the inner repository finds no match; no IO switch, so a caller on the main
     * thread does the lookup there.
     */
    override fun findAlbumByName(albumName: String): AlbumItem? {
        return repository.findAlbumByName(albumName)
    }

    override suspend fun providePrivateData(offset: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            repository.providePrivateData(offset)
        }
    }

    override fun reloadData() {
        repository.reloadData()
    }

    /**
     * Same inner call without filterType; both overloads reach the repository through separate
     * paths.
     */
    override suspend fun provideAlbumDetailData(albumQuery: AlbumItem): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            repository.provideAlbumDetailData(albumQuery)
        }
    }

    override suspend fun provideSearchData(query: String): List<SearchResult> {
        return withContext(Dispatchers.IO) {
            repository.provideSearchData(query)
        }
    }

    override suspend fun syncData() {
        withContext(Dispatchers.IO) {
            repository.syncData()
        }
    }

    override fun removeMedia(mediaList: List<MediaItem>) {
        repository.removeMedia(mediaList)
    }

    /**
     * A null uri is forwarded as null; any handling of it belongs to the inner repository.
     */
    override suspend fun getMediaItemByUri(uri: Uri?): MediaItem? {
        return withContext(Dispatchers.IO) {
            repository.getMediaItemByUri(uri)
        }
    }

    override suspend fun scanMedia(galleryItems: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            repository.scanMedia(galleryItems)
        }
    }

    override suspend fun provideRecycleBinData(filterType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            repository.provideRecycleBinData(filterType)
        }
    }

    override suspend fun restoreFromPrivateAlbum(targets: List<MediaItem>, albumsObserver: AlbumClickListener?): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            repository.restoreFromPrivateAlbum(targets, albumsObserver)
        }
    }

    /**
     * Answers synchronously from the inner repository, so the result can change right after it is
     * read.
     */
    override fun isLoading(): Boolean {
        return repository.isLoading()
    }

    override suspend fun provideLocalityData(): List<SearchResult> {
        return withContext(Dispatchers.IO) {
            repository.provideLocalityData()
        }
    }

    override suspend fun provideFavoriteData(filterType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            repository.provideFavoriteData(filterType)
        }
    }

    companion object {
        /**
         * Registered in init; Room applies it once when it opens a database stored at version 1.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // SQLite throws if any of these columns already exists, so these statements assume
                // a version 1 schema without them.
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN address TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN admin TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN locality TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN thoroughfare TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN countryName TEXT")
                // Hands several statements to MigrationUtil.executeAll in a single call. The NOT
                // NULL clickTimes column needs its DEFAULT 0, because SQLite cannot add a NOT NULL
                // column to existing rows without a default; every existing image row starts at 0
                // clicks.
                MigrationUtil.executeAll(
                    database,
                    "ALTER TABLE ImageItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE VideoItem ADD COLUMN address TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN admin TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN locality TEXT"
                )

                // Finishes the VideoItem columns to match ImageItem, then creates
                // FeaturedImageItem with ImageItem's fields plus orientation and featuredYear. IF
                // NOT EXISTS turns the create into a no-op if the table is already there.
                MigrationUtil.executeAll(
                    database,
                    "ALTER TABLE VideoItem ADD COLUMN thoroughfare TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN countryName TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0",
                    "CREATE TABLE IF NOT EXISTS 'FeaturedImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'orientation' INTEGER NOT NULL,'featuredYear' TEXT)"
                )
                // The video counterpart carries duration and resolution where the image table has
                // orientation, and it keeps featuredYear as well.
                database.execSQL("CREATE TABLE IF NOT EXISTS 'FeaturedVideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'duration' INTEGER NOT NULL,'resolution' TEXT,'featuredYear' TEXT)")

                // getInstance assigns instance only after the constructor returns, so a migration
                // that runs while the constructor is still working finds null here and does not
                // set the flag.
                val current = instance
                if (current != null) {
                    val edit = AppPreferences.getInstance(current.context)
                        .preferences.edit()
                    // Records that a schema upgrade took place, so the preferences reflect that
                    // the database was migrated.
                    edit.putBoolean("key_is_app_upgrade", true)
                    edit.apply()
                }
            }
        }

        /**
         * Written only by getInstance and read by getInstance and the migration.
         */
        private var instance: GalleryRepository? = null

        @Synchronized
        fun getInstance(context: Context): GalleryRepository {
            if (instance == null) {
                instance = GalleryRepository(context)
            }
            return instance!!
        }

    }
}
