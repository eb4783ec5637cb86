/*
 * Models one video from the device media store and moves it between a database cursor, a Parcel,
 * ContentValues and URIs. VideoItemCreator.fromCursor turns a row queried with PROJECTION into an
 * item, fills in a missing date taken or duration, and skips MPEG program streams. writeToParcel
 * and the Parcel constructor extend the base MediaItem layout with duration and then resolution,
 * so the two must stay in step. The URI methods choose between a local file, an expiring item's
 * path and the content URI by mediaId, and delete removes both the media store row and the file on
 * disk.
 */
package com.fenvaro.photos.gallery.data.bean

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider

import signature.MediaSignature
import app.storage.StorageUtils

import java.io.File
import kotlin.math.abs
import kotlin.math.pow

import org.apache.commons.io.FilenameUtils

open class VideoItem : MediaItem {
    @JvmField
    var duration: Long = 0
    @JvmField
    var resolution: String? = null
    /**
     * Rebuilt on each getCacheKey call; nothing else in this class reads it.
     */
    private var signature: MediaSignature? = null

    /**
     * Reads duration and then resolution after the base fields, the same order writeToParcel
     * writes them.
     */
    internal constructor(parcel: Parcel) : super(parcel) {
        duration = parcel.readLong()
        resolution = parcel.readString()
    }

    /**
     * Copies the two video fields after the base copy; copy and clone both go through here.
     */
    constructor(item: VideoItem) : super(item) {
        duration = item.duration
        resolution = item.resolution
    }

    @SuppressLint("InlinedApi")
    constructor(mediaId: Int) {
        // An item built from a media store id starts with originalId equal to mediaId.
        this.mediaId = mediaId
        originalId = mediaId
    }

    public override fun copy(): MediaItem {
        return VideoItem(this)
    }

    public override fun toContentValues(): ContentValues {
        // Builds a media store row from the item's fields. Latitude and longitude are put only
        // below Android Q, which matches the pre-Q branch of PROJECTION.
        val values = ContentValues()
        values.put(MediaStore.Files.FileColumns._ID, mediaId)
        values.put(MediaStore.MediaColumns.TITLE, title)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        // A zero bucketId leaves BUCKET_ID out, and the else branch also drops the _ID entry put
        // above, because MediaColumns._ID and FileColumns._ID name the same column.
        if (abs(bucketId) > 0) {
            values.put(MediaStore.MediaColumns.BUCKET_ID, bucketId)
        } else {
            values.remove(MediaStore.MediaColumns._ID)
        }
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucketDisplayName)
        values.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken)
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateModified)
        values.put(MediaStore.MediaColumns.WIDTH, width)
        values.put(MediaStore.MediaColumns.HEIGHT, height)
        values.put(MediaStore.MediaColumns.RESOLUTION, resolution)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.VideoColumns.LATITUDE, latitude)
            values.put(MediaStore.Video.VideoColumns.LONGITUDE, longitude)
        }
        values.put(MediaStore.MediaColumns.DURATION, duration)
        values.put(MediaStore.MediaColumns.SIZE, size)
        values.put(MediaStore.MediaColumns.DATA, filePath)
        return values
    }

    override fun getCacheKey(): MediaSignature {
            if (signature != null) {
                signature = null
            }
            // The key is built from mimeType and dateModified, so an edit that changes
            // dateModified produces a key built from different values.
            signature = MediaSignature(mimeType, dateModified, 0)
            return signature!!
    }

    /**
     * The videos table URI with mediaId appended as the last path segment; for example, id 42
     * becomes the segment 42.
     */
    override fun getContentUri(): Uri = Uri.withAppendedPath(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            mediaId.toString()
        )

    override fun getBaseContentUri(): Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    /**
     * Picks the URI to load the video from. A local item uses its localPath file. An expiring item
     * uses the content URI under scoped storage and its expiringPath file otherwise. Every other
     * item uses the content URI by mediaId. A null path gives null.
     */
    override fun getDisplayUri(): Uri? {
        return if (isLocalFile) {
            localPath?.run {
                Uri.fromFile(File(this))
            }
        } else if (isExpiring) {
            if (StorageUtils.isScopedStorage()) {
                Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    mediaId.toString()
                )
            } else {
                expiringPath?.run {
                    Uri.fromFile(File(this))
                }
            }
        } else {
            Uri.withAppendedPath(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mediaId.toString()
            )
        }
    }

    /**
     * Makes the same choice as getDisplayUri, but wraps file paths with FileProvider under the
     * authority packageName plus .fileprovider. On those file branches context must be non-null,
     * or the !! throws.
     */
    override fun getShareUri(context: Context?): Uri? {
        return if (isLocalFile) {
            localPath?.run {
                FileProvider.getUriForFile(
                    context!!,
                    context.packageName + ".fileprovider",
                    File(this)
                )
            }
        } else if (isExpiring) {
            if (StorageUtils.isScopedStorage()) {
                Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    mediaId.toString()
                )
            } else {
                expiringPath?.run {
                    FileProvider.getUriForFile(
                        context!!,
                        context.packageName + ".fileprovider",
                        File(this)
                    )
                }
            }
        } else {
            Uri.withAppendedPath(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mediaId.toString()
            )
        }
    }

    override fun clone(): Any {
        return VideoItem(this)
    }

    override fun delete(resolver: ContentResolver) {
        val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        var mediaDeleted = false
        try {
            val deletedCount = resolver.delete(
                videoUri,
                MediaStore.Video.Media._ID + "=?",
                arrayOf(mediaId.toString())
            )
            // Any return other than -1, including 0 rows, counts as a deleted row here.
            mediaDeleted = deletedCount != -1

        } catch (e: Exception) {
            Log.e(TAG, "An unknown exception occurred while deleting the video.")
            Log.e(TAG, e.message ?: e.toString())
            mediaDeleted = false
        }
        if (!mediaDeleted) {
            Log.e(TAG, "RemoteException 2 delete : $filePath")
        }
        // Delete the file from the file system whether the media containing the file was deleted or not.
        val file = File(filePath!!)
        // The file step runs even after a failed provider delete, and filePath must be non-null or
        // the !! above throws. A missing file is not logged; only a failed delete of an existing
        // file is.
        if (file.exists()) {
            val fileDeleted = file.delete()
            if (!fileDeleted) {
                Log.e(TAG, "File.delete failed : $filePath")
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Base fields come first, then duration and resolution, the order the Parcel constructor
        // reads.
        super.writeToParcel(dest, flags)
        dest.writeLong(duration)
        dest.writeString(resolution)
    }

    override fun describeContents(): Int {
        return 0
    }

    class VideoItemCreator : Parcelable.Creator<VideoItem> {
        /**
         * Reads one cursor row into a VideoItem. It returns null for an MPEG program stream, or
         * when a read throws IllegalStateException or CursorIndexOutOfBoundsException. The cursor
         * must be positioned on a row, and when isExpiring is true it must include DATE_EXPIRES.
         */
        @SuppressLint("InlinedApi")
        fun fromCursor(
            c: Cursor,
            isExpiring: Boolean,
        ): VideoItem? {
            // Declared outside the try so the later blocks, which build the item, can use the
            // values read inside it.
            var id = 0
            var filePath: String? = null
            var title: String? = null
            var displayName: String? = null
            var mimeType: String? = null
            var bucketId = 0
            var bucketDisplayName: String? = null
            var dateTaken: Long = 0
            var dateAdded: Long = 0
            var dateModified: Long = 0
            var width = 0
            var height = 0
            var resolution: String? = null
            var duration: Long = 0

            try {
                id = c.getInt(c.getColumnIndex(MediaStore.Files.FileColumns._ID))
                filePath = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                title = c.getString(c.getColumnIndex(MediaStore.MediaColumns.TITLE))
                displayName =
                    c.getString(c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                mimeType = c.getString(c.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE))
                bucketId = c.getInt(c.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID))
                bucketDisplayName =
                    c.getString(c.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                dateTaken = c.getLong(c.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN))
                dateAdded = c.getLong(c.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED))
                dateModified =
                    c.getLong(c.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED))

                // Skip MPEG program stream videos, by mime type or by the .mpg extension.
                if (MIMETYPE_VIDEO_UNKNOWN == mimeType || "mpg" == FilenameUtils.getExtension(
                        displayName
                    )
                ) {
                    return null
                }

                try {
                    // If for some reason, the media provider doesn't have the date modified value already, use the one from the file system.
                    val file = File(filePath!!)
                    // The fallback applies only when the provider value is exactly 0 and the file
                    // exists. lastModified is in milliseconds, so it is divided by 1000 to match
                    // the provider's seconds.
                    if (dateModified == 0L && file.exists() && dateModified != file.lastModified()) {
                        dateModified = file.lastModified() / 1000
                    }
                } catch (npe: NullPointerException) {
                    Log.e(TAG, "  " + npe.message)
                }

                // Only a missing or non-positive DATE_TAKEN is derived. A dateModified that
                // already has 13 or more digits, such as 1600000000000, gives a lengthDifference
                // of 0 or less, so dateTaken keeps its non-positive value.
                if (dateTaken <= 0) {
                    // Converts the date modified from a unix time stamp (seconds) to a Java unix time stamp (milliseconds).
                    val lengthDifference = 13 - dateModified.toString().length
                    // Pads a seconds value to 13 digits, the length of a millisecond timestamp. A
                    // dateModified of 1600000000 has 10 digits, so it is multiplied by 10^3 to
                    // give 1600000000000. A value taken from File.lastModified has already been
                    // converted to seconds above, so it is scaled the same way. A dateModified of
                    // 0 gives 0.
                    if (lengthDifference > 0) {
                        dateTaken = dateModified * 10.0.pow(lengthDifference.toDouble())
                            .toLong()
                    }
                }
                width = c.getInt(c.getColumnIndex(MediaStore.MediaColumns.WIDTH))
                height = c.getInt(c.getColumnIndex(MediaStore.MediaColumns.HEIGHT))
                resolution = c.getString(c.getColumnIndex(MediaStore.MediaColumns.RESOLUTION))

                duration = c.getLong(c.getColumnIndex(MediaStore.MediaColumns.DURATION))

            } catch (ise: IllegalStateException) {
                Log.e(TAG, "IllegalStateException " + ise.message)
                return null
            } catch (coob: CursorIndexOutOfBoundsException) {
                Log.e(TAG, "CursorIndexOutOfBoundsException  " + coob.message)
                return null
            }
            // When the provider reports no duration, it is read from the file itself.
            // METADATA_KEY_DURATION is a millisecond string decoded to Long, and a null value
            // leaves duration at 0.
            if (duration == 0L) {
                try {
                    val metadataRetriever = MediaMetadataRetriever()
                    try {
                        metadataRetriever.setDataSource(filePath)
                        val durationInMilli =
                            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        durationInMilli?.run {
                            duration = java.lang.Long.decode(durationInMilli)
                        }
                    } finally {
                        // Released in finally so the retriever is freed even when setDataSource or
                        // extraction throws.
                        metadataRetriever.release()
                    }
                } catch (e: Exception) {
                    // Any failure while reading the file's metadata is only printed, and the item
                    // is still built with duration 0.
                    try {
                        e.printStackTrace()
                    } catch (ise: IllegalStateException) {
                        Log.e(TAG, "IllegalStateException " + ise.message)
                        return null
                    } catch (coob: CursorIndexOutOfBoundsException) {
                        Log.e(TAG, "CursorIndexOutOfBoundsException  " + coob.message)
                        return null
                    }
                }

            }
            try {

                val size = c.getInt(c.getColumnIndex(MediaStore.Files.FileColumns.SIZE))

                val videoItem = VideoItem(id)
                videoItem.title = title
                videoItem.displayName = displayName
                videoItem.mimeType = mimeType
                videoItem.bucketId = bucketId
                videoItem.bucketDisplayName = bucketDisplayName
                videoItem.dateTaken = dateTaken
                videoItem.dateAdded = dateAdded
                videoItem.dateModified = dateModified
                videoItem.width = width
                videoItem.height = height
                videoItem.resolution = resolution
                // Location is read only below Android Q, matching the pre-Q branch of PROJECTION
                // that adds LATITUDE and LONGITUDE.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    videoItem.latitude =
                        c.getDouble(c.getColumnIndex(MediaStore.Video.VideoColumns.LATITUDE))
                    videoItem.longitude =
                        c.getDouble(c.getColumnIndex(MediaStore.Video.VideoColumns.LONGITUDE))
                }
                videoItem.duration = duration
                videoItem.size = size
                videoItem.filePath = filePath

                //expiring
                if (isExpiring) {
                    // The cursor must include DATE_EXPIRES, which PROJECTION adds only under
                    // scoped storage.
                    videoItem.isExpiring = true
                    videoItem.expiresSeconds =
                        c.getInt(c.getColumnIndex(MediaStore.MediaColumns.DATE_EXPIRES))
                    // Multiplying by 1000L makes the product a Long, so 2000000000 seconds becomes
                    // 2000000000000 milliseconds without overflowing Int.
                    videoItem.expiresMillis = videoItem.expiresSeconds * 1000L
                }
                return videoItem
            } catch (ise: IllegalStateException) {
                Log.e(TAG, "IllegalStateException " + ise.message)
            } catch (coob: CursorIndexOutOfBoundsException) {
                Log.e(TAG, "CursorIndexOutOfBoundsException  " + coob.message)
            }

            // Reached only when building the item threw one of the two caught exceptions.
            return null
        }

        override fun createFromParcel(parcel: Parcel): VideoItem {
            return VideoItem(parcel)
        }

        override fun newArray(size: Int): Array<VideoItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        private const val TAG = "VideoItem"

        /**
         * fromCursor returns null for rows with this mime type.
         */
        const val MIMETYPE_VIDEO_UNKNOWN = "video/mp2p"

        @JvmField
        val CREATOR = VideoItemCreator()

        /**
         * The base column list. PROJECTION appends to it once, when the companion object
         * initialises, and then copies it to an array.
         */
        private val PROJECTION_MUTABLE: MutableList<String> = mutableListOf(
            MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.RESOLUTION,
            MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA
        )

        @JvmField
        val PROJECTION = if (StorageUtils.isScopedStorage()) {
            PROJECTION_MUTABLE.add(MediaStore.Images.ImageColumns.DATE_EXPIRES)
            PROJECTION_MUTABLE.toTypedArray()
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                PROJECTION_MUTABLE.add(MediaStore.Video.VideoColumns.LATITUDE)
                PROJECTION_MUTABLE.add(MediaStore.Video.VideoColumns.LONGITUDE)
            }
            PROJECTION_MUTABLE.toTypedArray()
        }
    }


}
