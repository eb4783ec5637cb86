/*
 * Groups a fixed set of image and video items into albums and builds the album lists a gallery
 * screen shows. The constructor merges the given images and videos into one list sorted by
 * MediaItem.SORT_DESC; the mAlbumItems getter then groups that list by bucket id once and caches
 * the result in albums, albumsById and mediaByAlbumId. buildAlbums, getMainAlbums and
 * getOverflowAlbums each read that cache and add synthetic AlbumItem entries identified by integer
 * type codes, while getAlbumsByType picks among them by a type code. Trash counts and trashed
 * media come from the MediaStore under scoped storage and from MediaDao otherwise.
 */
package app.album

import android.content.ContentResolver
import android.os.Bundle
import android.provider.MediaStore
import android.util.SparseArray
import app.gallery.dao.MediaDao
import app.storage.StorageUtils
import app.storage.TimeUtils
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap
import kotlin.math.abs

/**
 * Number of ordinary albums shown before the rest go to overflow, used when forceIncludeCategories
 * is false.
 */
private const val MAX_DISPLAY_ALBUMS = 4
/**
 * Limit used instead of MAX_DISPLAY_ALBUMS when forceIncludeCategories is true, and always by
 * getAlbumsByType cases 1 and 2.
 */
private const val MAX_DISPLAY_ALBUMS_WITH_TRASH = 5
/**
 * This is the four-character text "null", not a null reference, so name and path fields set from
 * it are never null.
 */
private const val DEFAULT_EMPTY_STRING = "null"

class AlbumDataProcessor(
    private val mImageItems: List<ImageItem>,
    private val mVideoItems: List<VideoItem>,
    private val mAppMediaDao: MediaDao,
    private val mContentResolver: ContentResolver
) {
    /**
     * Filled once by init and never changed afterwards, so every album built from it reflects the
     * constructor's lists.
     */
    private val allMedia = mutableListOf<MediaItem>()
    /**
     * Keyed by bucket id for albums built in mAlbumItems, and also by the type code for the albums
     * that buildAlbums puts here.
     */
    val albumsById = SparseArray<AlbumItem>()
    /**
     * Maps a bucket id to that bucket's media, kept in SORT_DESC order by the binary-search insert
     * in mAlbumItems.
     */
    private val mediaByAlbumId = ArrayListValuedHashMap<Int, MediaItem>()
    /**
     * Cache behind mAlbumItems; an empty list means grouping has not run yet.
     */
    private val albums = mutableListOf<AlbumItem>()

    /**
     * A type of 2 leaves out images, a type of 1 leaves out videos, and any other value returns
     * both, merged and sorted by SORT_DESC.
     */
    fun getMediaByType(type: Int): List<MediaItem> {
        val result = mutableListOf<MediaItem>()

        if (StorageUtils.isScopedStorage()) {
            if (type != 2) {
                val allImages = mutableListOf<ImageItem>()
                // Only items that are currently in the MediaStore trash
                val queryImageBundle = Bundle()
                queryImageBundle.putInt("android:query-arg-match-trashed", 3)
                val cursorImage = mContentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ImageItem.COLUMNS,
                    queryImageBundle,
                    null
                )
                while (cursorImage != null && cursorImage.moveToNext()) {
                    // Rows that fromCursor maps to null are skipped rather than added.
                    ImageItem.CREATOR.fromCursor(cursorImage, true)?.let { allImages.add(it) }
                }
                cursorImage?.close()
                result.addAll(allImages)
            }
            if (type != 1) {
                val allVideos = mutableListOf<VideoItem>()
                val queryVideoBundle = Bundle()
                // Same trash-only query as for images above, against the video collection.
                queryVideoBundle.putInt("android:query-arg-match-trashed", 3)
                val cursorVideo = mContentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VideoItem.PROJECTION,
                    queryVideoBundle,
                    null
                )
                while (cursorVideo != null && cursorVideo.moveToNext()) {
                    VideoItem.CREATOR.fromCursor(cursorVideo, true)?.let { allVideos.add(it) }
                }
                cursorVideo?.close()
                result.addAll(allVideos)
            }
            // Images and videos come from separate queries, so sorting here interleaves them into
            // one order.
            result.sortWith(MediaItem.SORT_DESC)
        } else {
            val mediaImages = if (type != 2) {
                // Without scoped storage, recycled items come from the app's own DAO, limited by a
                // cutoff of 15 days before now.
                mAppMediaDao.getRecycledImages(TimeUtils.daysAgoMillis(15))
            } else {
                emptyList()
            }
            val mediaVideos = if (type != 1) {
                mAppMediaDao.getRecycledVideos(TimeUtils.daysAgoMillis(15))
            } else {
                emptyList()
            }
            result.addAll(mediaImages)
            result.addAll(mediaVideos)
            result.sortWith(MediaItem.SORT_DESC)
        }
        return result
    }

    /**
     * Runs after the property initializers above, so allMedia already exists when it is filled
     * here.
     */
    init {
        allMedia.addAll(mImageItems)
        allMedia.addAll(mVideoItems)
        allMedia.sortWith(MediaItem.SORT_DESC)
    }

    /**
     * Returns an empty list while no albums could be grouped; otherwise picks the media list by
     * the album's type code.
     */
    fun getAlbumMedia(albumItem: AlbumItem): List<MediaItem> {
        return if (mAlbumItems.size > 0) {
            when (albumItem.type) {
                1, 6 -> allMedia
                2 -> mVideoItems
                else -> mediaByAlbumId.get(albumItem.type) as MutableList<MediaItem>
            }
        } else {
            ArrayList()
        }
    }

    /**
     * Builds buildAlbums output, then one AlbumItem of type 7, then getMainAlbums output;
     * isCategoryEnabled is passed as forceIncludeCategories, so when true the category and trash
     * albums and the type 8 entry are left out and up to five ordinary albums are shown.
     */
    fun getAlbumList(
        isCategoryEnabled: Boolean
    ): List<AlbumItem> {
        val resultAlbums = mutableListOf<AlbumItem>()
        resultAlbums.addAll(buildAlbums(isCategoryEnabled, true))
        resultAlbums.add(AlbumItem(7, null, null, AtomicInteger(0), AtomicInteger(0)))
        resultAlbums.addAll(getMainAlbums(isCategoryEnabled))
        return resultAlbums
    }

    /**
     * Albums whose path is the camera or screenshots directory are skipped here because
     * buildAlbums lists them separately.
     */
    fun getMainAlbums(
        forceIncludeCategories: Boolean,
    ): List<AlbumItem> {
        val mainAlbums = mutableListOf<AlbumItem>()
        val moreAlbums = mutableListOf<AlbumItem>()

        val totalAlbumCount = mAlbumItems.size
        var addedAlbums = 0
        val maxDisplayAlbums =
            if (forceIncludeCategories) MAX_DISPLAY_ALBUMS_WITH_TRASH else MAX_DISPLAY_ALBUMS

        for (i in 0 until totalAlbumCount) {
            val album = mAlbumItems[i]
            val albumPath = album.path

            if (albumPath != null) {
                if (albumPath == StorageUtils.cameraDir || albumPath == StorageUtils.screenshotsDir) {
                    continue
                }
            }

            // With a limit of 4 and seven eligible albums, the first four go to mainAlbums and
            // three go to moreAlbums.
            if (addedAlbums < maxDisplayAlbums) {
                mainAlbums.add(album)
                addedAlbums++
            } else {
                moreAlbums.add(album)
            }
        }

        // A single leftover album is shown as itself; two or more collapse into one type 5 entry
        // named after the first leftover album, so five eligible albums at a limit of 4 are all
        // shown directly.
        if (moreAlbums.size == 1) {
            mainAlbums.add(moreAlbums[0])
        } else if (moreAlbums.size > 1) {
            mainAlbums.add(
                AlbumItem(
                    5,
                    moreAlbums[0].name,
                    DEFAULT_EMPTY_STRING,
                    AtomicInteger(0),
                    AtomicInteger(0)
                )
            )
        }

        // The DAO results named totalCategoryCount and totalTrashCount become the two counters of
        // a type 8 entry appended last.
        if (!forceIncludeCategories) {
            val totalCategoryCount = mAppMediaDao.countPrivateImages()
            val totalTrashCount = mAppMediaDao.getPrivateVideoCount()
            mainAlbums.add(
                AlbumItem(
                    8,
                    DEFAULT_EMPTY_STRING,
                    DEFAULT_EMPTY_STRING,
                    AtomicInteger(totalCategoryCount),
                    AtomicInteger(totalTrashCount)
                )
            )
        }

        return mainAlbums
    }

    /**
     * Repeats the skip rule and the limit of getMainAlbums and returns the albums past the limit,
     * so changes to either method's counting must be made in both.
     */
    fun getOverflowAlbums(
        forceIncludeCategories: Boolean,
    ): List<AlbumItem> {
        val overflowAlbums = mutableListOf<AlbumItem>()
        val totalAlbumCount = mAlbumItems.size
        var addedAlbums = 0
        val maxDisplayAlbums =
            if (forceIncludeCategories) MAX_DISPLAY_ALBUMS_WITH_TRASH else MAX_DISPLAY_ALBUMS

        for (i in 0 until totalAlbumCount) {
            val album = mAlbumItems[i]
            val albumPath = album.path

            if (albumPath != null) {
                if (albumPath == StorageUtils.cameraDir || albumPath == StorageUtils.screenshotsDir) {
                    continue
                }
            }

            if (addedAlbums < maxDisplayAlbums) {
                addedAlbums++
            } else {
                overflowAlbums.add(album)
            }
        }

        return overflowAlbums
    }

    // Groups all media into albums by bucket on first access; later accesses reuse the cached list
    val mAlbumItems: List<AlbumItem>
        get() = runBlocking {
            if (albums.size == 0) {
                val totalMediaCount = allMedia.size
                for (i in 0 until totalMediaCount) {
                    val media = allMedia[i] ?: continue
                    val bucketId = media.bucketId
                    // ArrayListValuedHashMap.get returns a live view, so adding to albumChildren
                    // stores the item in the map even for a bucket seen for the first time.
                    val albumChildren = mediaByAlbumId[bucketId]
                    var album = albumsById.get(bucketId)

                    // The first item met for a bucket creates its album, so albums are ordered by
                    // the position of each bucket's first item in allMedia.
                    if (album == null) {
                        album = AlbumItem(media)
                        album.dateTaken = media.dateTaken
                        album.dateAdded = media.dateAdded
                        album.dateModified = media.dateModified
                        albums.add(album)
                        albumsById.put(bucketId, album)
                    }

                    // binarySearch returns a negative value -(insertionPoint) - 1 when the item is
                    // absent; a list of two items with the new item sorting last gives -3, so
                    // abs(-3) - 1 = 2.
                    val index = albumChildren.binarySearch(media, MediaItem.SORT_DESC)
                    // An item that compares equal to one already in the bucket is neither added
                    // nor counted.
                    if (index < 0) {
                        val insertionPoint = abs(index) - 1
                        albumChildren.add(insertionPoint, media)

                        // An item inserted at the front becomes the album's cover item.
                        if (insertionPoint == 0) {
                            album.mediaItem = media
                        }

                        // Images increase itemCount and videos increase subItemCount; the !!
                        // requires AlbumItem(media) to have set both counters.
                        when (media) {
                            is ImageItem -> album.itemCount!!.incrementAndGet()
                            is VideoItem -> album.subItemCount!!.incrementAndGet()
                        }
                    }
                }
            }
            albums
        }

    /**
     * Like getAlbumList with categories enabled, but buildAlbums still adds the category album,
     * and includeSpecialAlbums decides whether the trash album follows it.
     */
    fun getAllAlbums(
        includeSpecialAlbums: Boolean,
    ): List<AlbumItem> {
        val resultAlbums = mutableListOf<AlbumItem>()
        resultAlbums.addAll(buildAlbums(false, includeSpecialAlbums))
        resultAlbums.add(AlbumItem(7, null, null, AtomicInteger(0), AtomicInteger(0)))
        resultAlbums.addAll(getMainAlbums(true))
        return resultAlbums
    }

    /**
     * Builds the leading albums in this order: all media, videos if any, camera, screenshots, then
     * the category album and the trash album when they are requested.
     */
    fun buildAlbums(
        forceIncludeCategories: Boolean,
        includeSpecialAlbums: Boolean
    ): List<AlbumItem> {
        val albums = mutableListOf<AlbumItem>()
        // With no media, none of the media-based albums are built, though the category and trash
        // albums below can still be added.
        val hasMedia = allMedia.isNotEmpty()

        if (hasMedia) {
            val allPhotoAlbum = AlbumItem(
                1,
                DEFAULT_EMPTY_STRING,
                DEFAULT_EMPTY_STRING,
                AtomicInteger(mImageItems.size),
                AtomicInteger(mVideoItems.size)
            )
            allPhotoAlbum.mediaItem = allMedia[0]
            // The local list is empty here, so index 0 and then index 1 below are valid insert
            // positions.
            albums.add(0, allPhotoAlbum)
            albumsById.put(allPhotoAlbum.type, allPhotoAlbum)

            if (mVideoItems.size > 0) {
                val videoAlbum = AlbumItem(
                    2,
                    DEFAULT_EMPTY_STRING,
                    DEFAULT_EMPTY_STRING,
                    AtomicInteger(0),
                    AtomicInteger(mVideoItems.size)
                )
                videoAlbum.mediaItem = mVideoItems[0]
                albums.add(1, videoAlbum)
                albumsById.put(videoAlbum.type, videoAlbum)
            }

            var cameraAlbum: AlbumItem? = null
            var screenshotAlbum: AlbumItem? = null
            val totalAlbumCount = mAlbumItems.size

            for (i in 0 until totalAlbumCount) {
                val album = mAlbumItems[i]
                val albumPath = album.path

                if (albumPath != null) {
                    // The camera match uses continue so the same album is not also checked as the
                    // screenshots album; if several albums match a path, the last one wins.
                    if (albumPath == StorageUtils.cameraDir) {
                        cameraAlbum = album
                        continue
                    }
                }

                if (albumPath != null) {
                    if (albumPath == StorageUtils.screenshotsDir) {
                        screenshotAlbum = album
                    }
                }
            }

            // The camera album is always placed before the screenshots album, whatever their order
            // in mAlbumItems.
            if (cameraAlbum != null) {
                albums.add(cameraAlbum)
            }
            if (screenshotAlbum != null) {
                albums.add(screenshotAlbum)
            }
        }

        if (!forceIncludeCategories) {
            val collageImages = mAppMediaDao.getFavoriteImages()
            val collageVideos = mAppMediaDao.getFavoriteVideos()
            val categoryAlbum = AlbumItem(
                3,
                DEFAULT_EMPTY_STRING,
                DEFAULT_EMPTY_STRING,
                AtomicInteger(collageImages.size),
                AtomicInteger(collageVideos.size)
            )
            val allCategoryMedia = mutableListOf<MediaItem>()
            allCategoryMedia.addAll(collageImages)
            allCategoryMedia.addAll(collageVideos)
            allCategoryMedia.sortWith(MediaItem.SORT_DESC)
            // The cover is the first item after sorting, and it is left unset when both DAO lists
            // are empty.
            if (allCategoryMedia.isNotEmpty()) {
                categoryAlbum.mediaItem = allCategoryMedia[0]
            }
            albums.add(categoryAlbum)

            if (includeSpecialAlbums) {
                val trashImageCount: Int = if (StorageUtils.isScopedStorage()) {
                    val queryImageBundle = Bundle()
                    queryImageBundle.putInt("android:query-arg-match-trashed", 3)
                    val cursorImage = mContentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        ImageItem.COLUMNS,
                        queryImageBundle,
                        null
                    )
                    // use closes the cursor after reading its row count, and a null cursor counts
                    // as 0.
                    cursorImage?.use { it.count } ?: 0
                } else {
                    // Without scoped storage, the trash counts come from the DAO with the same
                    // 15-day cutoff as getMediaByType.
                    mAppMediaDao.countRecycledSince(TimeUtils.daysAgoMillis(15))
                }
                val trashVideoCount: Int = if (StorageUtils.isScopedStorage()) {
                    val queryVideoBundle = Bundle()
                    queryVideoBundle.putInt("android:query-arg-match-trashed", 3)
                    val cursorVideo = mContentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VideoItem.PROJECTION,
                        queryVideoBundle,
                        null
                    )
                    cursorVideo?.use { it.count } ?: 0
                } else {
                    mAppMediaDao.countRecycledVideosSince(TimeUtils.daysAgoMillis(15))
                }
                albums.add(
                    AlbumItem(
                        4,
                        DEFAULT_EMPTY_STRING,
                        DEFAULT_EMPTY_STRING,
                        AtomicInteger(trashImageCount),
                        AtomicInteger(trashVideoCount)
                    )
                )
            }
        }
        return albums
    }

    /**
     * Maps a requested list type to one of the builders above; any code from 0 to 10 picks a
     * builder, and others return an empty list.
     */
    fun getAlbumsByType(type: Int): List<AlbumItem> {
        val resultAlbums = mutableListOf<AlbumItem>()

        when (type) {
            0 -> return buildAlbums(
                false,
                true
            )

            // Same split as getMainAlbums with the limit of 5, except that even one leftover album
            // becomes a type 5 entry and no type 8 entry is added.
            1 -> {
                val mainAlbums = mutableListOf<AlbumItem>()
                val moreAlbums = mutableListOf<AlbumItem>()
                val totalAlbumCount = mAlbumItems.size
                var addedAlbums = 0

                for (i in 0 until totalAlbumCount) {
                    val album = mAlbumItems[i]
                    val albumPath = album.path

                    if (albumPath != null) {
                        if (albumPath == StorageUtils.cameraDir || albumPath == StorageUtils.screenshotsDir) {
                            continue
                        }
                    }

                    if (addedAlbums < MAX_DISPLAY_ALBUMS_WITH_TRASH) {
                        mainAlbums.add(album)
                        addedAlbums++
                    } else {
                        moreAlbums.add(album)
                    }
                }

                if (moreAlbums.size > 0) {
                    mainAlbums.add(
                        AlbumItem(
                            5,
                            moreAlbums[0].name,
                            DEFAULT_EMPTY_STRING,
                            AtomicInteger(0),
                            AtomicInteger(0)
                        )
                    )
                }
                return mainAlbums
            }

            // Returns only the albums past the limit of 5, after the same camera and screenshots
            // skip.
            2 -> {
                val mainAlbums = mutableListOf<AlbumItem>()
                val totalAlbumCount = mAlbumItems.size
                var addedAlbums = 0

                for (i in 0 until totalAlbumCount) {
                    val album = mAlbumItems[i]
                    val albumPath = album.path

                    if (albumPath != null) {
                        if (albumPath == StorageUtils.cameraDir || albumPath == StorageUtils.screenshotsDir) {
                            continue
                        }
                    }

                    if (addedAlbums < MAX_DISPLAY_ALBUMS_WITH_TRASH) {
                        addedAlbums++
                    } else {
                        mainAlbums.add(album)
                    }
                }
                return mainAlbums
            }

            3 -> return mAlbumItems
            4 -> return getAlbumList(false)
            5 -> return getOverflowAlbums(false)
            6 -> return getAlbumList(true)
            7 -> return getOverflowAlbums(true)
            8 -> return getAllAlbums(true)
            9 -> return getOverflowAlbums(true)
            10 -> {
                // The list from getAllAlbums is cast so the type 9 entry can be appended to it.
                val allAlbums = getAllAlbums(false) as ArrayList<AlbumItem>

                // Trash counting repeats buildAlbums, querying the MediaStore trash under scoped
                // storage and the DAO otherwise.
                val trashImageCount: Int = if (StorageUtils.isScopedStorage()) {
                    val queryImageBundle = Bundle()
                    queryImageBundle.putInt("android:query-arg-match-trashed", 3)
                    val cursorImage = mContentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        ImageItem.COLUMNS,
                        queryImageBundle,
                        null
                    )
                    cursorImage?.use { it.count } ?: 0
                } else {
                    mAppMediaDao.countRecycledSince(TimeUtils.daysAgoMillis(15))
                }
                val trashVideoCount: Int = if (StorageUtils.isScopedStorage()) {
                    val queryVideoBundle = Bundle()
                    queryVideoBundle.putInt("android:query-arg-match-trashed", 3)
                    val cursorVideo = mContentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VideoItem.PROJECTION,
                        queryVideoBundle,
                        null
                    )
                    cursorVideo?.use { it.count } ?: 0
                } else {
                    mAppMediaDao.countRecycledVideosSince(TimeUtils.daysAgoMillis(15))
                }

                val totalCategoryCount = mAppMediaDao.countPrivateImages()
                val totalTrashCount = mAppMediaDao.getPrivateVideoCount()

                // The first counter holds the image and video trash counts added together, and the
                // second holds the two DAO counts added together.
                val trashAlbum = AlbumItem(
                    9,
                    null,
                    null,
                    AtomicInteger(trashImageCount + trashVideoCount),
                    AtomicInteger(totalCategoryCount + totalTrashCount)
                )
                allAlbums.add(trashAlbum)
                return allAlbums
            }

            else -> return resultAlbums
        }
    }
}
