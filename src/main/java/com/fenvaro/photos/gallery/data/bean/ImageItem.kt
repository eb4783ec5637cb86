/*
 * Maps one image row of the platform media store to an app-side MediaItem and back: fromCursor
 * builds an ImageItem from a query that used COLUMNS, and toContentValues turns it back into a
 * row. The Uri getters choose between a media-store content Uri, a plain file Uri and a
 * FileProvider Uri, based on the isLocalFile and isExpiring flags inherited from MediaItem and on
 * whether scoped storage is active. Parceling writes the base fields first and orientation last,
 * so writeToParcel and the Parcel constructor must keep that order. The column list in the
 * companion is fixed once, when the class is first used.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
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

open class ImageItem : MediaItem {

    /**
     * Rotation read from the ORIENTATION column; it is the only field this subclass adds to the
     * parcel, and it feeds the cache key.
     */
    @JvmField

    var orientation // 方向
            = 0

    /**
     * Holds the last key built by getCacheKey; the copy constructor and the parcel do not carry
     * it.
     */
    @JvmField
    var cacheKey: MediaSignature? = null

    /**
     * A fresh item starts with originalId equal to mediaId; relocate may later change mediaId
     * alone.
     */
    constructor(id: Int) {
        mediaId = id
        originalId = id
    }

    /**
     * super(in) reads every MediaItem field first, so orientation must be the last value written
     * by writeToParcel.
     */
    constructor(`in`: Parcel) : super(`in`) {
        orientation = `in`.readInt()
    }

    constructor(item: ImageItem) : super(item) {
        orientation = item.orientation
    }

    override fun copy(): MediaItem {
        return ImageItem(this)
    }

    /**
     * Fills a row under the Images column names; relocate passes this to the media store when it
     * inserts the item.
     */
    override fun toContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put(MediaStore.Images.Media._ID, mediaId)
        cv.put(MediaStore.Images.Media.TITLE, title)
        cv.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        cv.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        // When bucketId is zero, _ID (put just above) is dropped and no BUCKET_ID is written, so
        // the row carries neither key.
        if (abs(bucketId) > 0) {
            cv.put(MediaStore.Images.Media.BUCKET_ID, bucketId)
        } else {
            cv.remove(MediaStore.Images.Media._ID)
        }
        cv.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketDisplayName)
        cv.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken)
        cv.put(MediaStore.Images.Media.DATE_ADDED, dateAdded)
        cv.put(MediaStore.Images.Media.DATE_MODIFIED, dateModified)
        cv.put(MediaStore.Images.Media.WIDTH, width)
        cv.put(MediaStore.Images.Media.HEIGHT, height)
        // The latitude and longitude columns are written only below API 29 (Q); fromCursor
        // likewise reads them only there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            cv.put(MediaStore.Images.Media.LATITUDE, latitude)
            cv.put(MediaStore.Images.Media.LONGITUDE, longitude)
        }
        cv.put(MediaStore.Images.Media.ORIENTATION, orientation)
        cv.put(MediaStore.Images.Media.SIZE, size)
        cv.put(MediaStore.Images.Media.DATA, filePath)
        return cv
    }

    /**
     * Builds a new key on every call from mimeType, dateModified and orientation, so a change to
     * any of the three yields a different key; the previous key is discarded.
     */
    override fun getCacheKey(): MediaSignature {
        if (cacheKey != null) {
            cacheKey = null
        }
        cacheKey = MediaSignature(mimeType, dateModified, orientation)
        return cacheKey as MediaSignature
    }

    override fun getContentUri(): Uri {
        return Uri.withAppendedPath(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            mediaId.toString()
        )
    }

    override fun getBaseContentUri(): Uri {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    /**
     * A local file gives a file Uri of localPath, or null without one; an expiring item gives a
     * content Uri by mediaId under scoped storage and otherwise a file Uri of expiringPath, or
     * null if that is unset; any other item gives its content Uri by mediaId.
     */
    override fun getDisplayUri(): Uri? {
        return if (isLocalFile) {
            val path = localPath ?: return null
            Uri.fromFile(File(path))
        } else if (isExpiring) {
            if (StorageUtils.isScopedStorage()) {
                Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaId.toString()
                )
            } else {
                val path: String? = if (isExpiring) {
                    expiringPath
                } else {
                    localPath
                }
                Uri.fromFile(File(path ?: return null))
            }
        } else {
            Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mediaId.toString()
            )
        }
    }

    /**
     * context is forced non-null only on the FileProvider branches, so callers may pass null when
     * the item is neither local nor expiring outside scoped storage; the authority is the package
     * name plus ".fileprovider".
     */
    override fun getShareUri(context: Context?): Uri? {
        return if (isLocalFile) {
            val file = File(localPath)
            FileProvider.getUriForFile(context!!, "${context.packageName}.fileprovider", file)
        } else if (isExpiring) {
            if (StorageUtils.isScopedStorage()) {
                Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaId.toString()
                )
            } else {
                val path = expiringPath ?: return null
                val file = File(path)
                FileProvider.getUriForFile(context!!, "${context.packageName}.fileprovider", file)
            }
        } else {
            Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mediaId.toString()
            )
        }
    }

    public override fun clone(): Any {
        return ImageItem(this)
    }

    /**
     * Deletes the media-store row by _id, then the file at filePath on disk; the file step runs
     * even if the row delete failed.
     */
    override fun delete(resolver: ContentResolver) {
        var result = -1
        val baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        try {
            result = resolver.delete(baseUri, "_id=?", arrayOf(mediaId.toString()))
        } catch (e: Exception) {
            Log.e("ImageItem", "An unknown exception occurred while deleting the image.")
            Log.e("ImageItem", e.message ?: e.toString())
        }
        // result stays -1 only when delete threw, since a completed delete returns a row count of
        // zero or more.
        if (result == -1) {
            Log.e("ImageItem", "RemoteException 2 delete : $filePath")
        }
        val filePath = filePath ?: return
        val file = File(filePath)
        if (file.exists() && !file.delete()) {
            Log.e("ImageItem", "File.delete failed : $filePath")
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(orientation)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs this through the CREATOR field; fromCursor lives here so callers reach it
     * via ImageItem.CREATOR.
     */
    class ImageItemCreator : Parcelable.Creator<ImageItem> {
        override fun createFromParcel(parcel: Parcel): ImageItem {
            return ImageItem(parcel)
        }

        override fun newArray(size: Int): Array<ImageItem?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads one row at the cursor's current position; any IllegalStateException,
         * CursorIndexOutOfBoundsException or NullPointerException is logged and gives null instead
         * of an item.
         */
        fun fromCursor(cursor: Cursor, isExpiring: Boolean = false): ImageItem? {
            try {
                run {
                    val mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                    val title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE))
                    val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                    val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE))
                    val data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    val bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                    val bucketName = cursor
                        .getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                    var dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN))
                    val dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
                    var dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                    // A null DATA value makes the File constructor throw NullPointerException,
                    // which the catch below turns into a null result.
                    val file = File(data)
                    // A zero modified time is replaced by the file's last-modified time, divided
                    // by 1000 to turn milliseconds into seconds.
                    if (dateModified == 0L && file.exists() && dateModified != file.lastModified()) {
                        dateModified = file.lastModified() / 1000
                    }
                    // A missing taken date is padded from dateModified up to 13 digits: a 10-digit
                    // 1234567890 gives 3 digits to add and so 1234567890000. A value of 0 stays 0,
                    // and one already 13 digits long is copied as is.
                    if (dateTaken <= 0) {
                        val digits = 13 - dateModified.toString().length
                        if (digits > 0) {
                            dateTaken = dateModified * 10.0.pow(digits.toDouble()).toLong()
                        } else if (digits == 0) {
                            dateTaken = dateModified
                        }
                    }
                    val width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
                    val height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                    val latitude: Double
                    val longitude: Double
                    // Below Q the coordinates come from the row; from Q on, 0.0 is used and never
                    // assigned to the item.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        latitude = cursor
                            .getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE))
                        longitude = cursor
                            .getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE))
                    } else {
                        latitude = 0.0
                        longitude = 0.0
                    }
                    val orientation =
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION))
                    val size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
                    val item = ImageItem(mediaId)
                    item.title = title
                    item.displayName = displayName
                    item.mimeType = mimeType
                    item.bucketId = bucketId
                    item.bucketDisplayName = bucketName
                    item.dateTaken = dateTaken
                    item.dateAdded = dateAdded
                    item.dateModified = dateModified
                    item.width = width
                    item.height = height
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        item.latitude = latitude
                        item.longitude = longitude
                    }
                    item.orientation = orientation
                    item.size = size
                    item.filePath = data
                    // Only when the caller asks for expiring rows is DATE_EXPIRES read, in
                    // seconds; expiresMillis is then that value times 1000.
                    if (isExpiring) {
                        item.isExpiring = true
                        item.expiresSeconds =
                            cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.DATE_EXPIRES))
                        item.expiresMillis = item.expiresSeconds * 1000L
                    }
                    return item
                }
            } catch (e: IllegalStateException) {
                Log.e("ImageItem", "IllegalStateException ${e.message}")
            } catch (e: CursorIndexOutOfBoundsException) {
                Log.e("ImageItem", "CursorIndexOutOfBoundsException  ${e.message}")
            } catch (e: NullPointerException) {
                Log.e("ImageItem", "NullPointerException ${e.message}")
            }
            return null
        }
    }

    companion object {
        @JvmField
        val CREATOR = ImageItemCreator()

        /**
         * Mutable because the COLUMNS initializer appends to it; once the companion is
         * initialised, this list holds the same extra columns as COLUMNS.
         */
        @JvmField
        val BASE_COLUMNS = mutableListOf<String>(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATA
        )

        /**
         * Scoped storage adds DATE_EXPIRES; otherwise LATITUDE and LONGITUDE are added, to match
         * what fromCursor reads. Only on devices without scoped storage does this list cover every
         * column fromCursor reads.
         */
        @JvmField
        val COLUMNS: Array<String> = if (StorageUtils.isScopedStorage()) {
            BASE_COLUMNS.add(MediaStore.Images.Media.DATE_EXPIRES)
            BASE_COLUMNS.toTypedArray()
        } else {
            if (!StorageUtils.isScopedStorage()) {
                BASE_COLUMNS.add(MediaStore.Images.Media.LATITUDE)
                BASE_COLUMNS.add(MediaStore.Images.Media.LONGITUDE)
            }
            BASE_COLUMNS.toTypedArray()
        }
    }
}
