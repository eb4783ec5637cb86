/*
 * Renames an album by moving each item's file into a sibling folder named mAlbumName, then records
 * the new location in MediaStore and the app's DAO. MediaItemTask.run calls processItem once per
 * item and then onFinish. processItem adds each moved item to two parallel lists, and onFinish
 * then releases the old entries from the repository and caches the new ones.
 */
package app.task

import android.content.ContentResolver
import android.content.ContentUris
import android.provider.BaseColumns
import android.provider.MediaStore.MediaColumns
import android.util.Log
import app.gallery.data.AlbumClickListener
import app.gallery.data.MediaRepository
import app.gallery.dao.MediaDao
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.io.File
import java.io.IOException
import org.apache.commons.io.FileUtils

internal class AlbumMoveTask(
    private val mAlbumItem: AlbumItem,
    private val mAlbumName: String,
    private val mContentResolver: ContentResolver,
    private val mediaUpdater: MediaRepository,
    mUpdatedMediaItems: List<MediaItem>,
    private val mAppMediaDao: MediaDao,
    callback: AlbumClickListener?
) : MediaItemTask(mUpdatedMediaItems, callback) {

    /**
     * The copies carry the new path and ids. Their index matches originalItems because both lists
     * are appended together, and only after a move succeeds.
     */
    private val insertedItems = mutableListOf<MediaItem>()
    private val originalItems = mutableListOf<MediaItem>()

    override fun onFinish() {
        if (originalItems.size > 0) {
            mediaUpdater.releaseMedia(originalItems)
        }
        if (insertedItems.size > 0) {
            mediaUpdater.cacheMedia(insertedItems)
        }
    }

    override fun processItem(mediaItem: MediaItem) {
        // An album with no path makes every item a no-op.
        val filePath = mAlbumItem.path ?: return
        val albumPathBuilder = StringBuilder(filePath)
        val bucketName = mAlbumItem.name ?: mediaItem.bucketDisplayName
        if (bucketName != null) {
            // Swaps the trailing bucket name for the new name, e.g. path "/sdcard/DCIM/Trip" with
            // name "Trip" and new name "Holiday" gives "/sdcard/DCIM/Holiday". The album name wins
            // over the item's own bucket name.
            albumPathBuilder.replace(filePath.length - bucketName.length, filePath.length, mAlbumName)
            val targetPath = albumPathBuilder.toString()
            val sourcePath = mediaItem.filePath
            if (sourcePath != null) {
                val srcFile = File(sourcePath)
                val destPath = "${targetPath}${File.separator}${mediaItem.displayName}"
                val destFile = File(destPath)
                try {
                    // The source is deleted only after a successful copy. If the copy throws, the
                    // original stays in place and the catch removes any partial destination.
                    FileUtils.copyFile(srcFile, destFile)
                    FileUtils.deleteQuietly(srcFile)

                    val insertItem = mediaItem.copy()
                    insertItem.bucketDisplayName = mAlbumName
                    insertItem.filePath = destPath
                    val contentValues = insertItem.toContentValues()
                    // Both columns are dropped so MediaStore assigns a fresh row id and derives
                    // the bucket from the new path.
                    contentValues.remove(BaseColumns._ID)
                    contentValues.remove(MediaColumns.BUCKET_ID)
                    // If insert yields no Uri, the else branch rewrites the item's existing row at
                    // its display Uri.
                    val uri = mContentResolver.insert(insertItem.getBaseContentUri(), contentValues)
                    if (uri != null) {
                        insertItem.mediaId = ContentUris.parseId(uri).toInt()
                        val id: Int = insertItem.mediaId
                        val cursor =
                            mContentResolver.query(uri, arrayOf(MediaColumns.BUCKET_ID), null, null, null)
                        cursor?.apply {
                            if (moveToFirst()) {
                                // Reads back the bucket id that MediaStore computed for the new
                                // folder.
                                insertItem.bucketId = getInt(getColumnIndex(MediaColumns.BUCKET_ID))
                                close()
                            }
                        }
                        // When MediaStore gave the copy a new id, the DAO row is replaced. When
                        // the id is unchanged, the row is updated in place.
                        if (id != mediaItem.mediaId) {
                            if (mediaItem is ImageItem) {
                                mAppMediaDao.deleteImage(mediaItem)
                                mAppMediaDao.insertImage(insertItem as ImageItem)
                            } else if (mediaItem is VideoItem) {
                                mAppMediaDao.deleteVideo(mediaItem)
                                mAppMediaDao.insertVideo(insertItem as VideoItem)
                            }
                        } else {
                            if (mediaItem is ImageItem) {
                                mAppMediaDao.updateImage(insertItem as ImageItem)
                            } else if (mediaItem is VideoItem) {
                                mAppMediaDao.updateVideo(insertItem as VideoItem)
                            }
                        }

                        // The old MediaStore entry is removed only after the new one is recorded
                        // in the DAO.
                        mediaItem.delete(mContentResolver)
                    } else {
                        mContentResolver.update(insertItem.getDisplayUri()!!, contentValues, null, null)
                        val cursor = mContentResolver.query(insertItem.getDisplayUri()!!, arrayOf(MediaColumns.BUCKET_ID), null,
                            null, null)
                        cursor?.apply {
                            if (moveToFirst()) {
                                insertItem.bucketId = getInt(getColumnIndex(MediaColumns.BUCKET_ID))
                                close()
                            }
                        }
                        if (mediaItem is ImageItem) {
                            mAppMediaDao.updateImage(insertItem as ImageItem)
                        } else if (mediaItem is VideoItem) {
                            mAppMediaDao.updateVideo(insertItem as VideoItem)
                        }
                    }
                    insertedItems.add(insertItem)
                    originalItems.add(mediaItem)
                } catch (e: IOException) {
                    Log.e("IOException", "IOException : ${e.message}")
                    if (destFile.exists()) {
                        FileUtils.deleteQuietly(destFile)
                    }
                }
            }
        }
    }
}
