/*
 * Keeps an in-memory, sorted cache of image and video items on top of a MediaDao and the system
 * MediaStore, and serves gallery screens (albums, timeline, search, favorites, trash, private
 * items) from it. Construction registers one content observer for both the image and video
 * collections and starts preloadData, which holds dataMutex and sets paused so cache edits are
 * dropped while the lists are rebuilt. Most suspend operations take dataMutex in a try/finally,
 * delegate to a helper object, and then update the cache through cacheMedia, releaseMedia,
 * replaceMedia or removeMedia, each of which notifies listener unless paused. Those cache methods
 * take no lock, so they can run inside a locked operation, but the kotlinx Mutex is not reentrant,
 * so a locked method cannot call another locking method. clearCache starts a geocoding pass that
 * fills EXIF coordinates and address fields and then swaps the updated items into the cache under
 * the lock.
 */
package app.gallery.data

import android.content.ContentResolver
import android.location.Address
import android.location.Geocoder
import android.media.ExifInterface
import android.os.Build
import android.util.Log
import app.preferences.AppPreferences
import kotlinx.coroutines.async
import java.io.IOException
import java.util.Comparator
import android.content.Context
import android.content.UriMatcher
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore

import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.bean.VideoItem

import app.gallery.dao.MediaDao
import app.gallery.media.MediaFileManager
import app.media.cache.TaggedHolder
import app.media.support.MultiHolder
import app.media.worker.MediaWorker
import app.album.AlbumDataProcessor
import app.gallery.sync.ImageCompareProcessor
import app.gallery.sync.ImageMediaStoreProcessor
import app.video.sync.VideoCompareProcessor
import app.video.sync.VideoMediaStoreProcessor
import app.timeline.TimeLineProcessor
import app.task.AlbumMoveTask
import app.task.MediaItemTask
import app.task.UpdateMediaTask
import app.storage.StorageUtils
import app.storage.TimeUtils
import app.media.loader.BitmapLoaderFactory
import app.gallery.locality.LocalityDataProcessor
import model.Album
import app.model.CoverSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import java.io.File
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

import org.apache.commons.io.FileUtils

/**
 * mApplicationContext is used only in initializers, to build newAlbumHelper. When listener is
 * null, every change notification is skipped.
 */
class DataSourceSync(
    mApplicationContext: Context,
    val mContentResolver: ContentResolver,
    val mAppMediaDao: MediaDao,
    val listener: MediaSource?
) : MediaRepository {

    /**
     * Several of these helpers receive this repository as well as the DAO. The three
     * MediaFileManager instances are built with different constructor arguments, so they are not
     * interchangeable.
     */
    val featuredImageDao: ImageMediaStoreProcessor = ImageMediaStoreProcessor(mAppMediaDao, this)
    val imageCompareProcessor: ImageCompareProcessor = ImageCompareProcessor(mAppMediaDao, this)
    val timeDao: VideoMediaStoreProcessor = VideoMediaStoreProcessor(mAppMediaDao)
    val localityDao: VideoCompareProcessor = VideoCompareProcessor(mAppMediaDao)
    val imageQueryHelper: MediaWorker = MediaWorker(mAppMediaDao, mContentResolver)
    val deleteHelper: TaggedHolder = TaggedHolder(mAppMediaDao, mContentResolver)
    val albumHelper: MediaFileManager = MediaFileManager(mAppMediaDao, mContentResolver, this)
    val privateAlbumHelper: MediaFileManager = MediaFileManager(mAppMediaDao, mContentResolver)
    /**
     * newAlbumHelper's holder is the object DecodeAddressWork casts to Context for preferences and
     * Geocoder.
     */
    val newAlbumHelper: MediaFileManager = MediaFileManager(mApplicationContext, mAppMediaDao, mContentResolver, this)
    /**
     * Starts from NO_MATCH, so a URI that init does not add matches -1, and getMediaItemByUri
     * returns null for it.
     */
    val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    /**
     * Guards DAO work and reads of the two lists in the suspend operations. A kotlinx Mutex is not
     * reentrant: a coroutine that holds it and calls another method that locks it suspends
     * forever.
     */
    val dataMutex: Mutex = Mutex()

    @Volatile
    var imageItems: MutableList<ImageItem> = arrayListOf()

    /**
     * Kept in VideoItemComparator order; the same volatile rule as imageItems applies.
     */
    @Volatile
    var videoItems: MutableList<VideoItem> = arrayListOf()

    /**
     * imageLoaded and videoLoaded gate getMediaCount, getAlbumCount and isLoading.
     */
    var imageLoaded = false
    var videoLoaded = false
    /**
     * refreshing and refreshPending make up the re-entry guard of reloadData.
     */
    var refreshing = false
    var refreshPending = false
    /**
     * While true, a new syncData call returns without doing anything.
     */
    var dataSyncing = false
    /**
     * While true, insertSorted, removeSorted and the four cache-edit methods return without
     * touching the lists or notifying. preloadData sets it for the length of the rebuild.
     */
    var paused = false

    init {
        // The observer's Handler runs on this dedicated thread, so content-change callbacks are
        // delivered there rather than on the main thread.
        val handlerThread = HandlerThread("data-repo")
        handlerThread.start()

        val adLoadListener = AdLoadListener(this, Handler(handlerThread.looper))
        // notifyForDescendants is true, so changes to single-item URIs under each collection also
        // reach the observer. One observer instance serves both images and videos.
        mContentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            adLoadListener
        )
        mContentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            true,
            adLoadListener
        )

        // Starts the first load without waiting. Because it runs in GlobalScope, it is not tied to
        // the lifetime of any caller.
        GlobalScope.launch {
            preloadData()
        }
        // init uri match
        uriMatcher.addURI("media", "/external/images/media/#", 1)
        // Code 1 means image and code 2 means video. Both the external and external_primary volume
        // names are registered, and # matches only a numeric last segment.
        uriMatcher.addURI("media", "/external_primary/images/media/#", 1)
        uriMatcher.addURI("media", "/external/video/media/#", 2)
        uriMatcher.addURI("media", "/external_primary/video/media/#", 2)
    }

    /**
     * The items that updateMediaItems returns are inserted back into the sorted cache. cacheMedia
     * takes no lock, so calling it while dataMutex is held does not deadlock.
     */
    override suspend fun recoverMediaFromTrash(targets: List<MediaItem>, albumsObserver: AlbumClickListener?) {
        dataMutex.lock()
        try {
            this.cacheMedia(imageQueryHelper.updateMediaItems(targets, albumsObserver))
        } finally {
            dataMutex.unlock()
        }
    }

    /**
     * Delegates to albumHelper under the lock. This method itself calls no cache method.
     */
    override suspend fun copy2ExistAlbum(
        selectedAlbum: AlbumItem,
        targets: List<MediaItem>,
        albumsObserver: AlbumClickListener?
    ) {
        dataMutex.lock()
        try {
            albumHelper.moveMediaItems(targets, selectedAlbum, albumsObserver)
        } finally {
            dataMutex.unlock()
        }
    }

    /**
     * Starts the geocoding pass (DecodeAddressCoroutine, then DecodeAddressWork on Dispatchers.IO)
     * and returns at once. The pass takes dataMutex only at its end, so clearCache can be called
     * while the lock is held, as getMediaItemByUri does.
     */
    override fun clearCache() {
        GlobalScope.launch {
            DecodeAddressCoroutine()()
        }
    }

    /**
     * Reads both lists without the lock and sorts a new list, so the sort and any later edits by
     * the caller leave the cache's own lists untouched.
     */
    override fun getAllMedia(): List<MediaItem> {
        val items = arrayListOf<MediaItem>()
        items.addAll(this.imageItems)
        items.addAll(this.videoItems)
        Collections.sort(items, MediaItem.SORT_DESC)
        return items
    }

    /**
     * Returns deleteHelper's result unchanged. This method does not edit the cache itself.
     */
    override suspend fun move2PrivateAlbum(items: List<MediaItem>, albumsObserver: AlbumClickListener?): List<MediaItem> {
        dataMutex.lock()
        try {
            return deleteHelper.moveAndUpdateItems(items, albumsObserver)
        } finally {
            dataMutex.unlock()
        }
    }

    /**
     * Only the items that deleteMediaItems returns are removed from the cache; any item it does
     * not return stays cached.
     */
    override suspend fun deleteMediaForever(targets: List<MediaItem>, albumsObserver: AlbumClickListener?) {
        dataMutex.lock()
        try {
            this.releaseMedia(imageQueryHelper.deleteMediaItems(targets, albumsObserver))
        } finally {
            dataMutex.unlock()
        }
    }

    /**
     * Reverses the featured side of markMediaTrashed. For each image or video, the featured copy
     * with the same mediaId, if one exists, gets isExpiring cleared and is saved. Inputs with no
     * featured copy, or of another type, are skipped, and an empty batch skips its DAO call. Base
     * rows and the cache are not touched.
     */
    override suspend fun restoreTrashedFeatureItems(galleryItems: List<MediaItem>) {
        this.dataMutex.lock()
        try {
            val featuredImages = ArrayList<FeaturedImageItem>()
            val featuredVideos = ArrayList<FeaturedVideoItem>()
            val it = galleryItems.iterator()
            while (it.hasNext()) {
                val next = it.next()
                val otherItem: MediaItem?
                if (next is ImageItem) {
                    otherItem = this.mAppMediaDao.getFeaturedImageById(next.mediaId)
                } else if (next is VideoItem) {
                    otherItem = this.mAppMediaDao.getFeaturedVideo(next.mediaId)
                } else {
                    otherItem = null
                }
                if (otherItem != null) {
                    otherItem.isExpiring = false
                    if (otherItem is FeaturedImageItem) {
                        featuredImages.add(otherItem)
                    } else {
                        featuredVideos.add(otherItem as FeaturedVideoItem)
                    }
                }
            }
            if (featuredImages.isNotEmpty()) {
                this.mAppMediaDao.updateFeaturedImages(featuredImages)
            }
            if (featuredVideos.isNotEmpty()) {
                this.mAppMediaDao.updateFeaturedVideos(featuredVideos)
            }
        } finally {
            this.dataMutex.unlock()
        }
    }

    override suspend fun add2Favorite(items: List<MediaItem>, isFavorite: Boolean, albumsObserver: AlbumClickListener?) {
        this.dataMutex.lock()
        try {
            val updateMediaTask: MediaItemTask = UpdateMediaTask(this.mAppMediaDao, items, isFavorite, this, albumsObserver)
            updateMediaTask.run()
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Copies each visible image and video whose year label equals the year before the current one
     * into a featured item labelled with that year. The copies are saved only when there are at
     * least 10 in total: 7 images plus 3 videos are saved, while 7 plus 2 are discarded. The DAO's
     * clear and deleteAll calls and the notification then run whether or not anything was saved.
     */
    override suspend fun generateFeaturedOfYear() {
        this.dataMutex.lock()
        try {
            val featuredImages = this.mAppMediaDao.getVisibleImages()
            val featuredVideos = this.mAppMediaDao.getVideos()
            val currentYear = TimeUtils.formatYear(System.currentTimeMillis())
            val updatedImages = ArrayList<FeaturedImageItem>()
            val updatedVideos = ArrayList<FeaturedVideoItem>()
            if (currentYear != null) {
                // formatYear must return a numeric string, otherwise toInt throws, the finally
                // block unlocks, and the exception propagates. A current label of N selects items
                // labelled N-1.
                val previousYear = (currentYear.toInt() - 1).toString()
                featuredImages.forEach { item ->
                    if (item.getYearLabel() == previousYear) {
                        val cloned = FeaturedImageItem(item)
                        cloned.featuredLabel = previousYear
                        updatedImages.add(cloned)
                    }
                }
                featuredVideos.forEach { item ->
                    if (item.getYearLabel() == previousYear) {
                        val cloned = FeaturedVideoItem(item)
                        cloned.featuredLabel = previousYear
                        updatedVideos.add(cloned)
                    }
                }
            }
            if (updatedImages.size + updatedVideos.size >= 10) {
                this.mAppMediaDao.insertFeaturedImages(updatedImages)
                this.mAppMediaDao.insertFeaturedVideos(updatedVideos)
            }
            this.mAppMediaDao.clear()
            this.mAppMediaDao.deleteAll()
            this.listener?.onDataChanged()
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * TimeLineProcessor receives the live lists, not copies, and builds the timeline while
     * dataMutex is held.
     */
    override suspend fun provideTimeLineData(): List<Album> {
        this.dataMutex.lock()
        try {
            return TimeLineProcessor(this.imageItems, this.videoItems).buildTimeline()
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Inserts each item at its sorted position, skipping equal items already present, then
     * notifies the listener. While paused, both the insert and the notification are dropped.
     */
    override fun cacheMedia(mediaItems: List<MediaItem>) {
        if (paused) return
        insertSorted(mediaItems)
        listener?.onDataChanged()
    }

    /**
     * Counts images only, and reports 0 until imageLoaded is set, even if the list already holds
     * items.
     */
    override fun getMediaCount(): Int {
        return if (!this.imageLoaded) 0 else this.imageItems.size
    }

    /**
     * Uses privateAlbumHelper rather than albumHelper and returns its nested lists unchanged.
     */
    override suspend fun move2NewAlbum(albumName: String, items: List<MediaItem>, albumsObserver: AlbumClickListener?): List<List<MediaItem>> {
        this.dataMutex.lock()
        try {
            return this.privateAlbumHelper.moveItemsByName(items, albumName, albumsObserver)
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Returns the live image list itself, without the lock or a copy, so later cache edits show
     * through it.
     */
    override suspend fun loadAllMedia(): List<MediaItem> {
        return this.imageItems
    }

    /**
     * Removes from the cache the items that copyMediaItems returns.
     */
    override suspend fun moveMediaToTrash(targets: List<MediaItem>, albumsObserver: AlbumClickListener?) {
        this.dataMutex.lock()
        try {
            this.releaseMedia(imageQueryHelper.copyMediaItems(targets, albumsObserver))
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Each call builds a fresh AlbumDataProcessor over the live lists and reads the albums of the
     * given type from it.
     */
    override suspend fun provideAlbumData(type: Int, limit: Int): List<AlbumItem> {
        this.dataMutex.lock()
        return try {
            createMediaQuery().getAlbumsByType(type)
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Counts videos, and reports 0 until videoLoaded is set.
     */
    override fun getAlbumCount(): Int {
        return if (!this.videoLoaded) 0 else this.videoItems.size
    }

    /**
     * The album's two counters start from the current list sizes. Its mediaItem is the first entry
     * of all items ordered by MediaItem.SORT_DESC, and it is left unset here when both lists are
     * empty.
     */
    override suspend fun provideRecentAlbum(): AlbumItem {
        this.dataMutex.lock()
        return try {
            val recentAlbum =
                AlbumItem(6, "null", "null", AtomicInteger(imageItems.size), AtomicInteger(videoItems.size))
            val items = arrayListOf<MediaItem>()
            items.addAll(this.imageItems)
            items.addAll(this.videoItems)
            Collections.sort(items, MediaItem.SORT_DESC)
            if (items.isNotEmpty()) {
                recentAlbum.mediaItem = items[0]
            }
            recentAlbum
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Pairs each input with its counterpart: a featured item looks up its base image or video by
     * mediaId, and a plain image or video looks up its featured copy. Base items that are found
     * are deleted from the DAO and removed from the cache. Featured copies are kept, flagged
     * isExpiring and deselected. An input of neither kind still reaches releaseMedia, which
     * ignores it.
     */
    override suspend fun markMediaTrashed(items: List<MediaItem>) {
        this.dataMutex.lock()
        try {
            val trashedItems = ArrayList<MediaItem>()
            val images = ArrayList<ImageItem>()
            val videos = ArrayList<VideoItem>()
            val featuredImages = ArrayList<FeaturedImageItem>()
            val featuredVideos = ArrayList<FeaturedVideoItem>()
            for (next in items) {
                val mediaitem: MediaItem?
                val featuredItem: MediaItem?
                if (next is FeaturedImageItem) {
                    // The featured types are tested before ImageItem and VideoItem, so a featured
                    // item takes this path even if its class would also pass the later checks.
                    mediaitem = this.mAppMediaDao.findImageItem(next.mediaId)
                    featuredItem = next
                } else if (next is FeaturedVideoItem) {
                    mediaitem = this.mAppMediaDao.findVideoById(next.mediaId)
                    featuredItem = next
                } else {
                    mediaitem = next
                    featuredItem = if (next is ImageItem) {
                        this.mAppMediaDao.getFeaturedImageById(next.mediaId)
                    } else if (next is VideoItem) {
                        this.mAppMediaDao.getFeaturedVideo(next.mediaId)
                    } else {
                        null
                    }
                }
                if (mediaitem != null) {
                    if (mediaitem is ImageItem) {
                        images.add(mediaitem)
                    } else if (mediaitem is VideoItem) {
                        videos.add(mediaitem)
                    }
                    trashedItems.add(mediaitem)
                }
                if (featuredItem != null) {
                    featuredItem.isExpiring = true
                    featuredItem.isSelected = false
                    if (featuredItem is FeaturedImageItem) {
                        featuredImages.add(featuredItem)
                    } else if (featuredItem is FeaturedVideoItem) {
                        featuredVideos.add(featuredItem)
                    }
                }
            }
            if (images.isNotEmpty()) {
                this.mAppMediaDao.deleteImages(images)
            }
            if (videos.isNotEmpty()) {
                this.mAppMediaDao.deleteVideos(videos)
            }
            if (featuredImages.isNotEmpty()) {
                this.mAppMediaDao.updateFeaturedImages(featuredImages)
            }
            if (featuredVideos.isNotEmpty()) {
                this.mAppMediaDao.updateFeaturedVideos(featuredVideos)
            }
            // Runs after all DAO writes. If any of those writes throws, the cache keeps the items.
            this.releaseMedia(trashedItems)
        } finally {
            this.dataMutex.unlock()
        }
    }


    /**
     * When an item is absent, Collections.binarySearch returns -(insertion point) - 1, so
     * abs(index) - 1 is the insertion point: -3 inserts at index 2 and keeps the comparator order.
     * A non-negative result means an equal item is present, and nothing is added. Types other than
     * image and video are ignored.
     */
    fun insertSorted(items: List<MediaItem>) {
        if (paused) return
        items.forEach { item ->
            if (item is ImageItem) {
                val index = Collections.binarySearch(imageItems, item, ImageItemComparator)
                if (index < 0) {
                    imageItems.add(Math.abs(index) - 1, item)
                }
            } else if (item is VideoItem) {
                val index = Collections.binarySearch(videoItems, item, VideoItemComparator)
                if (index < 0) {
                    videoItems.add(Math.abs(index) - 1, item)
                }
            }
        }
    }


    /**
     * Holds dataMutex for the whole rebuild, so every locked operation waits for it to finish.
     * Cache edits that arrive during the rebuild are dropped through paused. The notification is
     * sent only after a completed rebuild.
     */
    suspend fun preloadData() {
        this.dataMutex.lock()
        try {
            paused = true
            withContext(Dispatchers.IO) {
                // preloadDataBlock receives this repository and runs on Dispatchers.IO.
                preloadDataBlock(this@DataSourceSync)
            }
            paused = false
            this.listener?.onDataChanged()
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Removes the entry that binary search finds equal to each image or video. Absent items and
     * other types are ignored.
     */
    fun removeSorted(items: List<MediaItem>) {
        if (paused) return
        items.forEach { item ->
            if (item is ImageItem) {
                val index = Collections.binarySearch(imageItems, item, MediaItem.SORT_DESC)
                if (index >= 0) {
                    imageItems.removeAt(index)
                }
            } else if (item is VideoItem) {
                val index = Collections.binarySearch(videoItems, item, MediaItem.SORT_DESC)
                if (index >= 0) {
                    videoItems.removeAt(index)
                }
            }
        }
    }


    /**
     * Creates a new AlbumDataProcessor over the live lists, DAO and resolver on every call;
     * nothing is reused between calls.
     */
    fun createMediaQuery(): AlbumDataProcessor {
        return AlbumDataProcessor(
            this.imageItems,
            this.videoItems,
            this.mAppMediaDao,
            this.mContentResolver
        )
    }


    /**
     * Items that are neither images nor videos are ignored. This takes no lock, so it is safe to
     * call from inside a locked method. The rows are written whole (insert or replace): the sync
     * that the system delete of the originals starts may have dropped them before this runs.
     */
    fun splitAndUpdateAlbums(targets: List<MediaItem>) {
        val images = arrayListOf<ImageItem>()
        val videos = arrayListOf<VideoItem>()
        for (item in targets) {
            if (item is ImageItem) {
                images.add(item)
            } else if (item is VideoItem) {
                videos.add(item)
            }
        }
        if (images.isNotEmpty()) {
            mAppMediaDao.insertImages(images)
        }
        if (videos.isNotEmpty()) {
            mAppMediaDao.insertVideos2(videos)
        }
    }

    /**
     * Returns the live video list itself, without the lock or a copy.
     */
    override suspend fun provideVideos(): List<MediaItem> {
        return this.videoItems
    }

    /**
     * Flags each input as a local file and does the same to its featured copy when one exists. It
     * then writes the base rows whole through splitAndUpdateAlbums and saves the changed featured
     * rows. The local imageItems and videoItems shadow the fields and hold featured copies only.
     */
    override suspend fun confirmMoveMediaToPrivate(galleryItems: List<MediaItem>) {
        this.dataMutex.lock()
        try {
            val imageItems = mutableListOf<FeaturedImageItem>()
            val videoItems = mutableListOf<FeaturedVideoItem>()
            val iterator = galleryItems.iterator()
            while (iterator.hasNext()) {
                val items = iterator.next()
                items.isLocalFile = true
                if (items is ImageItem) {
                    val query = this.mAppMediaDao.getFeaturedImageById(items.mediaId)
                    if (query != null) {
                        query.isLocalFile = true
                        imageItems.add(query)
                    }
                } else if (items is VideoItem) {
                    val query2 = this.mAppMediaDao.getFeaturedVideo(items.mediaId)
                    if (query2 != null) {
                        query2.isLocalFile = true
                        videoItems.add(query2)
                    }
                }
            }
            splitAndUpdateAlbums(galleryItems)
            if (imageItems.isNotEmpty()) {
                this.mAppMediaDao.updateFeaturedImages(imageItems)
            }
            if (videoItems.isNotEmpty()) {
                this.mAppMediaDao.updateFeaturedVideos(videoItems)
            }
        } finally {
            this.dataMutex.unlock()
        }
    }

    override suspend fun addMediaClickTimes(item: MediaItem) {
        this.dataMutex.lock()
        try {
            val calendar = Calendar.getInstance()
            calendar.setTimeInMillis(System.currentTimeMillis())
            // Only items whose dateAdded, read as milliseconds, falls in
            // the current calendar year of the default time zone get their sortIndex raised and
            // saved.
            val currentTime = calendar.get(Calendar.YEAR)
            calendar.setTimeInMillis(item.dateAdded)
            if (calendar.get(Calendar.YEAR) == currentTime) {
                // The raised sortIndex is saved only for ImageItem and VideoItem. For any other
                // type, the change stays in memory only.
                item.sortIndex++
                if (item is ImageItem) {
                    mAppMediaDao.updateImage(item)
                } else if (item is VideoItem) {
                    mAppMediaDao.updateVideo(item)
                }
            }
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Sections are added in a fixed order: the old-photos section built from the live lists, then
     * the BitmapLoaderFactory section, then the grouped sections from the DAO. A builder that
     * returns null adds nothing.
     */
    override suspend fun provideTimeData(): List<CoverSource> {
        this.dataMutex.lock()
        try {
            val items = ArrayList<CoverSource>()
            val oldPhotosGroup = MultiHolder(this.imageItems, this.videoItems).buildOldPhotosSection()
            if (oldPhotosGroup != null) {
                items.add(oldPhotosGroup)
            }
            val personsGroup = BitmapLoaderFactory(this.mAppMediaDao).buildSection()
            if (personsGroup != null) {
                items.add(personsGroup)
            }
            val groups = MultiHolder(this.mAppMediaDao).buildGroupedSections()
            items.addAll(groups)
            return items
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Uses the same MediaWorker builder as provideSearchData, but calls buildSearchResults with
     * false and an empty string instead of a user query.
     */
    override suspend fun provideSearchYearData(): List<SearchResult> {
        this.dataMutex.lock()
        try {
            return MediaWorker(this.imageItems, this.videoItems, this.mAppMediaDao).buildSearchResults(
                false,
                ""
            )
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Removes the items from the sorted lists and notifies the listener; while paused, it does
     * neither.
     */
    override fun releaseMedia(mediaItems: List<MediaItem>) {
        if (paused) return
        removeSorted(mediaItems)
        listener?.onDataChanged()
    }

    /**
     * Returns the same merged, SORT_DESC-ordered copy as getAllMedia, but reads the lists while
     * holding dataMutex.
     */
    override suspend fun provideSortedTimeLineData(): List<MediaItem> {
        this.dataMutex.lock()
        try {
            val items = ArrayList<MediaItem>()
            items.addAll(this.imageItems)
            items.addAll(this.videoItems)
            Collections.sort(items, MediaItem.SORT_DESC)
            return items
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Delegates to the single-argument overload, which takes the lock itself, so this overload
     * takes none. filterType 1 keeps images, 2 keeps videos, and any other value keeps everything:
     * for an album of 3 images and 2 videos, 1 gives 3 items, 2 gives 2, and 0 gives 5.
     */
    override suspend fun provideAlbumDetailData(
        albumQuery: AlbumItem,
        filterType: Int
    ): List<MediaItem> {
        val filtered = java.util.ArrayList<MediaItem>()
        val items: List<MediaItem> = provideAlbumDetailData(albumQuery)
        for (item in items) {
            if (filterType == 1) {
                if (item is ImageItem) filtered.add(item)
                continue
            } else if (filterType == 2) {
                if (item is VideoItem) filtered.add(item)
                continue
            }
            filtered.add(item)
        }
        return filtered
    }

    /**
     * Works like copy2ExistAlbum, but addresses the album by name through albumHelper.
     */
    override suspend fun copy2NewAlbum(albumName: String, items: List<MediaItem>, albumsObserver: AlbumClickListener?) {
        this.dataMutex.lock()
        try {
            this.albumHelper.moveItemsToAlbumName(items, albumName, albumsObserver)
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Returns privateAlbumHelper's nested lists unchanged.
     */
    override suspend fun move2ExistAlbum(albumQuery: AlbumItem, items: List<MediaItem>, albumsObserver: AlbumClickListener?): List<List<MediaItem>> {
        this.dataMutex.lock()
        try {
            return this.privateAlbumHelper.moveMediaItemsAndSplit(items, albumQuery, albumsObserver)
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * The album's items are read before taking dataMutex, because provideAlbumDetailData locks it
     * itself and the mutex is not reentrant; locking first would suspend forever. The list can
     * therefore change before AlbumMoveTask runs under the lock.
     */
    override suspend fun renameAlbum(albumQuery: AlbumItem, newName: String, albumsObserver: AlbumClickListener?) {
        val updatedItems: List<MediaItem> = provideAlbumDetailData(albumQuery)
        this.dataMutex.lock()
        try {
            val moveTask: MediaItemTask = AlbumMoveTask(
                albumQuery,
                newName,
                this.mContentResolver,
                this,
                updatedItems,
                this.mAppMediaDao,
                albumsObserver
            )
            moveTask.run()
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Removal runs before insertion, so an item whose sort key changed is taken out by its old
     * entry and placed by its new one. One notification covers both steps.
     */
    override fun replaceMedia(items: List<MediaItem>, newItems: List<MediaItem>) {
        if (paused) return
        removeSorted(items)
        insertSorted(newItems)
        listener?.onDataChanged()
    }

    /**
     * Albums are keyed by the hash of the name lowercased under Locale.ROOT, so "Camera" and
     * "CAMERA" give the same key. Returns null when there are no albums or no album has that key.
     * Runs without the lock.
     */
    override fun findAlbumByName(albumName: String): AlbumItem? {
        val key = albumName.lowercase(Locale.ROOT).hashCode()
        val query = createMediaQuery()
        if (query.mAlbumItems.size > 0) {
            return query.albumsById[key]
        }
        return null
    }

    /**
     * Reads private items from the DAO rather than the cache and returns them merged in SORT_DESC
     * order.
     */
    override suspend fun providePrivateData(offset: Int): List<MediaItem> {
        this.dataMutex.lock()
        try {
            val imagePage = mAppMediaDao.getPrivateImages()
            val videoPage = mAppMediaDao.getPrivateVideos()
            val items = ArrayList<MediaItem>()
            items.addAll(imagePage)
            items.addAll(videoPage)
            Collections.sort(items, MediaItem.SORT_DESC)
            return items
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Only one reload starts at a time. A call made while refreshing is set just records
     * refreshPending and launches nothing.
     */
    override fun reloadData() {
        if (!this.refreshing) {
            this.refreshing = true
            GlobalScope.launch {
                ReloadAllCoroutine(this@DataSourceSync)
            }
        } else {
            // a refresh is already running
            this.refreshPending = true
        }
    }

    /**
     * Reads the album's contents through a fresh AlbumDataProcessor while holding the lock.
     */
    override suspend fun provideAlbumDetailData(
        albumQuery: AlbumItem
    ): List<MediaItem> {
        this.dataMutex.lock()
        try {
            return createMediaQuery().getAlbumMedia(albumQuery)
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * MediaWorker searches the live lists and the DAO while dataMutex is held.
     */
    override suspend fun provideSearchData(query: String): List<SearchResult> {
        this.dataMutex.lock()
        try {
            return MediaWorker(this.imageItems, this.videoItems, this.mAppMediaDao).searchMedia(query)
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * dataSyncing is checked before the lock, so a call made during a sync returns at once instead
     * of queueing. The finally block clears the flag even when the sync throws, and the listener
     * is notified only after a completed sync.
     */
    override suspend fun syncData() {
        if (dataSyncing) {
            return
        }
        this.dataMutex.lock()
        try {
            dataSyncing = true
            withContext(Dispatchers.IO) {
                SyncDataCoroutine2(this@DataSourceSync)
            }
            dataSyncing = false
            this.listener?.onDataChanged()
        } finally {
            dataSyncing = false
            this.dataMutex.unlock()
        }
    }

    /**
     * Replaces rather than removes: each image or video that binary search finds is overwritten in
     * place with the passed instance, so updated fields reach the cache without moving entries.
     * Items that are not found are ignored. The listener is notified even when nothing matched.
     */
    override fun removeMedia(mediaList: List<MediaItem>) {
        if (paused) return
        for (item in mediaList) {
            if (item is ImageItem) {
                val index = Collections.binarySearch(imageItems, item, MediaItem.SORT_DESC)
                if (index >= 0) {
                    imageItems[index] = item
                }
            } else if (item is VideoItem) {
                val index = Collections.binarySearch(videoItems, item, MediaItem.SORT_DESC)
                if (index >= 0) {
                    videoItems[index] = item
                }
            }
        }
        listener?.onDataChanged()
    }

    /**
     * Resolves a MediaStore content URI to an item. The numeric last segment is the id, and the
     * matcher code picks images (1) or videos (2); for ".../images/media/42", the id is 42. A null
     * URI, a non-numeric segment or an unmatched URI gives null. The DAO is checked first, and
     * MediaStore is queried only on a miss.
     */
    override suspend fun getMediaItemByUri(uri: Uri?): MediaItem? {
        this.dataMutex.lock()
        try {
            if (uri == null) {
                return null
            }
            val segment = uri.lastPathSegment
            val id = try {
                java.lang.Long.parseLong(segment)
            } catch (e: NumberFormatException) {
                return null
            }
            val match = uriMatcher.match(uri)
            if (match == 1) {
                val item = this.mAppMediaDao.findImageItemById(id)
                if (item != null) {
                    return item
                }
                // Under scoped storage, the query is limited to rows whose is_trashed column
                // equals 0, using a bound argument.
                val query = if (StorageUtils.isScopedStorage()) {
                    mContentResolver.query(
                        uri, ImageItem.COLUMNS,
                        "is_trashed=?",
                        arrayOf("0"), null
                    )
                } else {
                    mContentResolver.query(
                        uri, ImageItem.COLUMNS, null,
                        null, null
                    )
                }
                if (query != null && query.moveToFirst()) {
                    val arrayList = arrayListOf<MediaItem>()
                    // Builds the item from the first row and inserts it into the DAO and the
                    // cache. The cursor is closed before returning, and null is returned when no
                    // item could be built.
                    val create = ImageItem.CREATOR.fromCursor(query, false)
                    if (create != null) {
                        mAppMediaDao.insertImage(create)
                        // Launched while this method holds dataMutex, so the pass's final cache
                        // update waits until this method unlocks.
                        clearCache()
                        arrayList.add(create)
                        cacheMedia(arrayList)
                    }
                    query.close()
                    return create
                }
                query?.close()
            } else if (match == 2) {
                val item2 = this.mAppMediaDao.findVideoByLongId(id)
                if (item2 != null) {
                    return item2
                }
                val query2 = if (StorageUtils.isScopedStorage()) {
                    mContentResolver.query(
                        uri, VideoItem.PROJECTION,
                        "is_trashed=?",
                        arrayOf("0"), null
                    )
                } else {
                    mContentResolver.query(
                        uri, VideoItem.PROJECTION,
                        null, null, null
                    )
                }
                if (query2 != null && query2.moveToFirst()) {
                    val arrayList2 = arrayListOf<MediaItem>()
                    // The cursor is closed here only when an item was built; otherwise it is
                    // closed after this block.
                    val create2 = VideoItem.CREATOR.fromCursor(query2, false)
                    if (create2 != null) {
                        mAppMediaDao.insertVideo(create2)
                        clearCache()
                        arrayList2.add(create2)
                        cacheMedia(arrayList2)
                        query2.close()
                        return create2
                    }
                }
                query2?.close()
            }
            return null
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * For each item flagged isLocalFile that has a localPath, deletes that file with
     * FileUtils.deleteQuietly, which swallows errors and missing files. Takes no lock and changes
     * neither the DAO nor the cache.
     */
    override suspend fun scanMedia(galleryItems: List<MediaItem>) {
        galleryItems.forEach { item ->
            val localPath = item.localPath
            if (item.isLocalFile && localPath != null) {
                FileUtils.deleteQuietly(File(localPath))
            }
        }
    }

    /**
     * Passes filterType unchanged to getMediaByType.
     */
    override suspend fun provideRecycleBinData(filterType: Int): List<MediaItem> {
        this.dataMutex.lock()
        return try {
            this.createMediaQuery().getMediaByType(filterType)
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Without scoped storage, the restored items are also added to the cache here. Under scoped
     * storage, they are only returned.
     */
    override suspend fun restoreFromPrivateAlbum(targets: List<MediaItem>, albumsObserver: AlbumClickListener?): List<MediaItem> {
        this.dataMutex.lock()
        try {
            val removed: List<MediaItem> =
                this.deleteHelper.updateItems(targets, albumsObserver)
            if (!StorageUtils.isScopedStorage()) {
                this.cacheMedia(removed)
            }
            return removed
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Returns true until both imageLoaded and videoLoaded are set.
     */
    override fun isLoading(): Boolean {
        return !this.imageLoaded || !this.videoLoaded
    }

    override suspend fun provideLocalityData(): List<SearchResult> {
        this.dataMutex.lock()
        try {
            return LocalityDataProcessor(this.mAppMediaDao).buildLocalities()
        } finally {
            this.dataMutex.unlock()
        }
    }


    /**
     * filterType 1 skips the video query, 2 skips the image query, and any other value reads both.
     * Results come from the DAO rather than the cache and are merged in SORT_DESC order.
     */
    override suspend fun provideFavoriteData(filterType: Int): List<MediaItem> {
        this.dataMutex.lock()
        try {
            val query = createMediaQuery()
            val emptyList = java.util.Collections.emptyList<MediaItem>()
            val items = ArrayList<MediaItem>()
            val imagesWithDate = if (filterType != 2) mAppMediaDao.getFavoriteImages() else emptyList
            val videosWithDate = if (filterType != 1) mAppMediaDao.getFavoriteVideos() else emptyList
            items.addAll(imagesWithDate)
            items.addAll(videosWithDate)
            Collections.sort(items, MediaItem.SORT_DESC)
            return items
        } finally {
            this.dataMutex.unlock()
        }
    }

    /**
     * Calls o2.compareTo(o1), which reverses ImageItem's own ordering. A null on either side
     * returns -1; with a null o2, the safe call skips compareTo altogether.
     */
    object ImageItemComparator : Comparator<ImageItem?> {
        override fun compare(o1: ImageItem?, o2: ImageItem?): Int {
            return o2?.compareTo(o1 ?: return -1) ?: return -1
        }
    }

    /**
     * Applies the same reversal and null handling as ImageItemComparator, for videos.
     */
    object VideoItemComparator : Comparator<VideoItem?> {
        override fun compare(o1: VideoItem?, o2: VideoItem?): Int {
            return o2?.compareTo(o1 ?: return -1) ?: return -1
        }
    }

    /**
     * invoke suspends until DecodeAddressWork finishes, because withContext waits for its child
     * coroutines. The GlobalScope launch in clearCache is what keeps callers from waiting.
     */
    inner class DecodeAddressCoroutine {
        suspend operator fun invoke() {
            withContext(Dispatchers.IO) {
                launch { DecodeAddressWork().run() }
            }
        }
    }

    /**
     * Runs the pass in three stages. On Android Q and above, it reads EXIF coordinates from the
     * original of each visible image. It then reverse-geocodes images and videos into the five
     * extra fields. Finally, it swaps the changed items into the cache under dataMutex. Returns
     * true only when at least one item received an address.
     */
    inner class DecodeAddressWork {
        fun run(): Boolean {
            val context = (newAlbumHelper.holder as Context)
            val p = AppPreferences.getInstance(context)
            val logTag = AppPreferences::class.simpleName

            val defaultLanguage = Locale.getDefault()
            Log.i(logTag, "Locale.getDefault().language: ${defaultLanguage.language}")

            // A missing stored language counts as a change, since null never equals the current
            // language. On a change, every already-addressed item is geocoded again; otherwise
            // only items still without an address are.
            val needChangeLanguage = p.prefs.getString("key_prefs_current_language", null) != Locale.getDefault().language
            Log.i("GeoProcessor", "isLanguageChange = $needChangeLanguage")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val allImages = mAppMediaDao.getVisibleImages()
                if (!allImages.isNullOrEmpty()) {
                    val iterator = allImages.iterator()
                    while (iterator.hasNext()) {
                        val imageItem = iterator.next()
                        val uri = imageItem.getDisplayUri()
                        if (uri != null) {
                            try {
                                // setRequireOriginal requests the original file so its EXIF
                                // location is readable. An UnsupportedOperationException ends the
                                // whole pass with false before any geocoding. Other exceptions are
                                // printed, and the loop moves on to the next image.
                                val requireOriginalUri = MediaStore.setRequireOriginal(uri)
                                val stream = mContentResolver.openInputStream(requireOriginalUri)
                                stream?.use { inputStream ->
                                    val floats = FloatArray(2)
                                    // getLatLong fills floats with latitude and then longitude,
                                    // and returns false when the EXIF data has no location; in
                                    // that case the item is left unchanged.
                                    val hasLatLong = ExifInterface(inputStream).getLatLong(floats)
                                    inputStream.close()
                                    if (hasLatLong) {
                                        imageItem.latitude = floats[0].toDouble()
                                        imageItem.longitude = floats[1].toDouble()
                                        mAppMediaDao.updateImage(imageItem)
                                    }
                                }
                            } catch (e: UnsupportedOperationException) {
                                Log.i("GeoProcessor", "没有后台读取位置的权限")
                                return false
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }

            val imageItems = if (needChangeLanguage) {
                mAppMediaDao.getAddressedImages()
            } else {
                mAppMediaDao.getImagesWithoutAddress()
            }

            val imagesToReload = mutableListOf<ImageItem>()
            val successfulItems = mutableListOf<MediaItem>()

            // A new Geocoder is created for each item and asked for at most one result. An
            // IOException or IllegalArgumentException leaves addresses null, and the item is
            // skipped.
            imageItems.forEach { image ->
                val geocoder = Geocoder((newAlbumHelper.holder as Context))
                var addresses: MutableList<Address>? = null
                try {
                    addresses = geocoder.getFromLocation(image.latitude, image.longitude, 1)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

                val address = addresses?.takeIf { it.isNotEmpty() }?.get(0)
                if (address != null) {
                    var addressString = address.toString()
                    // The five extras take the first address line, admin area, locality (or the
                    // admin area when locality is null), thoroughfare and country name. Any of
                    // them may be null.
                    image.firstExtra = address.getAddressLine(0)
                    image.secondExtra = address.adminArea
                    image.thirdExtra = address.locality ?: image.secondExtra
                    image.fourthExtra = address.thoroughfare
                    image.fifthExtra = address.countryName
                    imagesToReload.add(image)
                } else {
                    var error = "Geocoder failed $image"
                }
            }

            if (imagesToReload.isNotEmpty()) {
                mAppMediaDao.updateImages(imagesToReload)
                successfulItems.addAll(imagesToReload)
            }

            val videoItems = if (needChangeLanguage) {
                mAppMediaDao.getAddressedVideos()
            } else {
                mAppMediaDao.getVideosWithoutAddress()
            }

            val videosToReload = mutableListOf<VideoItem>()
            videoItems.forEach { video ->
                val geocoder = Geocoder((newAlbumHelper.holder as Context))
                var addresses: MutableList<Address>? = null
                try {
                    addresses = geocoder.getFromLocation(video.latitude, video.longitude, 1)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                val address = addresses?.takeIf { it.isNotEmpty() }?.get(0)
                if (address != null) {
                    var addressString = address.toString()
                    // Uses the same mapping as for images, except that thirdExtra takes locality
                    // as it is.
                    video.firstExtra = address.getAddressLine(0)
                    video.secondExtra = address.adminArea
                    video.thirdExtra = address.locality
                    video.fourthExtra = address.thoroughfare
                    video.fifthExtra = address.countryName
                    videosToReload.add(video)
                } else {
                    var error = "Geocoder failed $video"
                }
            }

            if (videosToReload.isNotEmpty()) {
                mAppMediaDao.updateVideos(videosToReload)
                successfulItems.addAll(videosToReload)
            }

            // The language is stored only after both updates, so a pass that ends early through
            // the permission exception keeps the change flag set for the next run.
            if (needChangeLanguage) {
                val prefsEditor = AppPreferences.getInstance(context).prefs.edit()
                prefsEditor.putString("key_prefs_current_language", Locale.getDefault().language)
                prefsEditor.apply()
            }

            if (successfulItems.isNotEmpty()) {
                // runBlocking acquires dataMutex from this IO thread and waits for any current
                // holder to unlock. removeMedia then overwrites the cached instances with the
                // geocoded ones.
                runBlocking {
                    dataMutex.withLock {
                        this@DataSourceSync.removeMedia(successfulItems)
                    }
                }
                return true
            }
            return false
        }
    }
}
