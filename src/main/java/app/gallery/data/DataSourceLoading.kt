package app.gallery.data

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Watches the MediaStore image and video tables and reloads the data source when they change,
 * except while the app itself moves files before Android R.
 */
class AdLoadListener(private val dataSource: DataSourceSync, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        if (UpdateFlags.legacyUpdateRunning) {
            return
        }
        dataSource.reloadData()
    }
}

/** Every image MediaStore holds, newest first. */
fun queryMediaStoreImages(contentResolver: ContentResolver): MutableList<ImageItem> {
    val images = ArrayList<ImageItem>()
    contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageItem.COLUMNS, null, null,
        MediaStore.Images.Media._ID + " DESC")?.use { cursor ->
        while (cursor.moveToNext()) {
            ImageItem.CREATOR.fromCursor(cursor, false)?.let { images.add(it) }
        }
    }
    return images
}

/** Every video MediaStore holds, newest first. */
fun queryMediaStoreVideos(contentResolver: ContentResolver): MutableList<VideoItem> {
    val videos = ArrayList<VideoItem>()
    contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoItem.PROJECTION, null, null,
        MediaStore.Video.Media._ID + " DESC")?.use { cursor ->
        while (cursor.moveToNext()) {
            VideoItem.CREATOR.fromCursor(cursor, false)?.let { videos.add(it) }
        }
    }
    return videos
}

/**
 * Reads MediaStore, carries the kept fields of the stored rows over (favourite, click count,
 * address), writes new, changed and removed media to the database, and publishes the result as the
 * in-memory lists. Runs with the data mutex held.
 */
suspend fun preloadDataBlock(dataSource: DataSourceSync) = coroutineScope {
    val images = async {
        val items = queryMediaStoreImages(dataSource.mContentResolver)
        // A photo moved into the private album keeps its original in MediaStore until the system
        // deletes it, which may come after the move's result: its private row is not written back.
        val privateImages = dataSource.mAppMediaDao.getPrivateImages().map { it.mediaId }
        items.removeAll { it.mediaId in privateImages }
        dataSource.featuredImageDao.process(items)
        items.sortWith(MediaItem.SORT_DESC)
        dataSource.imageCompareProcessor.process(items)
        items
    }
    val videos = async {
        val items = queryMediaStoreVideos(dataSource.mContentResolver)
        val privateVideos = dataSource.mAppMediaDao.getPrivateVideos().map { it.mediaId }
        items.removeAll { it.mediaId in privateVideos }
        dataSource.timeDao.syncFromMediaStore(items)
        items.sortWith(MediaItem.SORT_DESC)
        dataSource.localityDao.compareAndUpdate(items)
        items
    }
    val imageList = images.await()
    imageList.sortWith(DataSourceSync.ImageItemComparator)
    dataSource.imageItems = imageList
    dataSource.imageLoaded = true
    val videoList = videos.await()
    videoList.sortWith(DataSourceSync.VideoItemComparator)
    dataSource.videoItems = videoList
    dataSource.videoLoaded = true
    updateDateRange(dataSource)
}

/** The date range of the in-memory media, for the search header. */
fun updateDateRange(dataSource: DataSourceSync) {
    val source = dataSource.listener ?: return
    val dates = dataSource.imageItems.map { it.dateTaken } + dataSource.videoItems.map { it.dateTaken }
    source.minDate = dates.minOrNull() ?: 0L
    source.maxDate = dates.maxOrNull() ?: 0L
}

/**
 * The sync run with the data mutex held: MediaStore is read again into the database and the
 * in-memory lists.
 */
suspend fun SyncDataCoroutine2(dataSource: DataSourceSync) {
    preloadDataBlock(dataSource)
}

/**
 * Reloads after a MediaStore change; a change reported while this runs makes it run once more.
 */
suspend fun ReloadAllCoroutine(dataSource: DataSourceSync) {
    withContext(Dispatchers.IO) {
        do {
            dataSource.refreshPending = false
            dataSource.syncData()
        } while (dataSource.refreshPending)
        dataSource.refreshing = false
    }
}
