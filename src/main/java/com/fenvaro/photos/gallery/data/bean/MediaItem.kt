/*
 * Abstract base for media records: it holds the media-store fields plus app-side state (selection,
 * local or expiring copies, five extra strings, sort index, rank) and leaves the row mapping, Uris
 * and deletion to subclasses such as ImageItem. relocate moves a local or expiring copy into
 * public media storage, then updates the item's id, bucket and path and the app's MediaDao.
 * Instances move between components through Parcel and are duplicated through the copy
 * constructor, and both must list the fields in the same order. Two comparators order items by
 * sortIndex and by the inherited compareTo.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import app.gallery.dao.MediaDao
import model.Album
import model.ItemGroup
import signature.MediaSignature
import app.storage.MediaStoreHelper
import app.storage.StorageUtils
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.Comparator
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils

abstract class MediaItem : Album, ItemGroup, Cloneable, Parcelable {

    @JvmField

    var mediaId = 0 // id

    /**
     * Set to mediaId at creation; the copy constructor fills it from the source's mediaId, not its
     * originalId.
     */
    var originalId = 0 // id

    @JvmField

    var title // 标题
            : String? = null
    @JvmField
    var displayName // 显示名称
            : String? = null
    @JvmField
    var mimeType // 文件类型
            : String? = null
    @JvmField
    var width // 宽
            = 0
    @JvmField
    var height // 高
            = 0
    @JvmField
    var size // 文件大小
            = 0
    @JvmField
    var filePath // path
            : String? = null
    @JvmField
    var bucketId = 0 // 文件夹 id
    @JvmField
    var bucketDisplayName // 文件夹名字
            : String? = null
    @JvmField
    var latitude // 纬度
            : Double = 0.0
    @JvmField
    var longitude // 经度
            : Double = 0.0
    @JvmField
    var isSelected // 选择
            : Boolean = false
    @JvmField
    var isLocalFile // 是否是本地文件
            : Boolean = false
    @JvmField
    var localPath // 本地文件路径
            : String? = null
    @JvmField
    var isExpiring // 是否是过期文件
            : Boolean = false
    @JvmField
    var expiringPath // 过期文件路径
            : String? = null
    /**
     * Not parceled and not taken over by the copy constructor, so copies and unparceled items have
     * null here.
     */
    var rank: Int? = null

    // 其它数据
    @JvmField
    var firstExtra: String?
    @JvmField
    var secondExtra: String?
    @JvmField
    var thirdExtra: String?
    @JvmField
    var fourthExtra: String?
    @JvmField
    var fifthExtra: String?

    // 过期时间戳（毫秒）
    @JvmField
    var expiresMillis = -1L

    // 过期时间戳（秒）
    var expiresSeconds = -1

    /**
     * Primary key of SORT_ASC: larger values sort first.
     */
    @JvmField

    var sortIndex = 0 // 排序下标

    /**
     * The five extras start null; the other constructors call this one first.
     */
    constructor() : super() {
        firstExtra = null
        secondExtra = null
        thirdExtra = null
        fourthExtra = null
        fifthExtra = null
    }

    /**
     * Returns false when there is no source path, when it is missing or cannot be copied, or when
     * the scoped-storage insert gives no Uri. Outside scoped storage it returns true once the copy
     * succeeds, even if the later insert gave no Uri.
     */
    open fun relocate(contentResolver: ContentResolver, mAppMediaDao: MediaDao): Boolean {
        val isExpiringPath: Boolean
        val isLocalFile: Boolean
        val filePath: String?
        val file: File
        // 是否 scopedStorage
        if (StorageUtils.isScopedStorage()) {
            // The expiring path takes precedence over the local path; an item with neither flag
            // has nothing to relocate.
            if (isExpiring) {
                filePath = expiringPath
                isExpiringPath = true
                isLocalFile = false
            } else if (this.isLocalFile) {
                filePath = localPath
                isExpiringPath = false
                isLocalFile = true
            } else {
                filePath = null
                isExpiringPath = false
                isLocalFile = false
            }
            if (null == filePath) {
                return false
            }
            file = File(filePath)
            val data = this.filePath
            // The target folder is taken from the current filePath, falling back to the Pictures
            // directory when the helper returns null.
            var relativePath = MediaStoreHelper.getRelativePath(
                File(data ?: return false),
                ""
            )
            if (null == relativePath) {
                relativePath = Environment.DIRECTORY_PICTURES
            }
            // Subclasses other than ImageItem go through insertVideo.
            val uri: Uri? = if (this is ImageItem) {
                MediaStoreHelper.insertImage(contentResolver, filePath, relativePath, toContentValues())
            } else {
                MediaStoreHelper.insertVideo(contentResolver, filePath, relativePath, toContentValues())
            }
            if (null == uri) {
                return false
            }
            // The flags are cleared only after a successful insert, and the source file is removed
            // right after.
            if (isLocalFile) {
                this.isLocalFile = false
                localPath = null
            }
            if (isExpiringPath) {
                isExpiring = false
                expiringPath = null
                expiresMillis = 0
            }
            FileUtils.deleteQuietly(file)
            val id = ContentUris.parseId(uri).toInt()
            // The DAO row is deleted while the item still carries the old id, then inserted again
            // under the new one, so the two records do not coexist.
            if (id != this.mediaId) {
                if (this is ImageItem) {
                    mAppMediaDao.deleteImage(this as ImageItem)
                    mediaId = id
                    mAppMediaDao.insertImage(this as ImageItem)
                } else if (this is VideoItem) {
                    mAppMediaDao.deleteVideo(this as VideoItem)
                    mediaId = id
                    mAppMediaDao.insertVideo(this as VideoItem)
                }
            }
            // The Video column constants share their names with the Images ones, so this query
            // works for either kind of row.
            val cursor = contentResolver.query(
                uri, arrayOf(
                    MediaStore.Video.VideoColumns.BUCKET_ID,
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.DATE_TAKEN
                ), null, null, null
            )
            if (null != cursor && cursor.moveToFirst()) {
                val bucketId =
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID))
                val filePath1 =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA))
                val dateTaken =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN))
                this.bucketId = bucketId
                this.filePath = filePath1
                this.dateTaken = dateTaken
                cursor.close()
            }
            // Runs whether or not the query returned a row, saving the cleared flags and any new
            // values.
            if (this is ImageItem) {
                mAppMediaDao.updateImage(this as ImageItem)
            } else if (this is VideoItem) {
                mAppMediaDao.updateVideo(this as VideoItem)
            }
        } else {
            val filePath: String?
            val isExpiringPath: Boolean
            val isLocalFile: Boolean
            // Same source choice as the scoped branch, but here the source file must also exist.
            if (isExpiring) {
                filePath = expiringPath
                isExpiringPath = true
                isLocalFile = false
            } else if (this.isLocalFile) {
                filePath = localPath
                isExpiringPath = false
                isLocalFile = true
            } else {
                filePath = null
                isExpiringPath = false
                isLocalFile = false
            }
            file = File(filePath ?: return false)
            if (!file.exists()) {
                return false
            }
            // When filePath is taken, " (i)" is inserted before the extension until a free name is
            // found: for name a.jpg at /d/a.jpg, it tries /d/a (1).jpg, then /d/a (2).jpg. A null
            // displayName ends with false.
            var newFile = File(this.filePath)
            if (newFile.exists()) {
                var i = 1
                do {
                    val displayName = this.displayName
                    if (null != displayName) {
                        val base = FilenameUtils.getBaseName(displayName)
                        val ext = FilenameUtils.getExtension(displayName)
                        val newDisplayName = "$base ($i).$ext"
                        val filePath = this.filePath
                        if (null != filePath) {
                            // This replaces the last displayName.length characters, so it assumes
                            // filePath ends with displayName.
                            val path = StringBuilder(filePath)
                            path.replace(
                                filePath.length - displayName.length, filePath.length,
                                newDisplayName
                            )
                            newFile = File(path.toString())
                            i++
                        }
                    } else {
                        return false
                    }
                } while (newFile.exists())
            }
            this.filePath = newFile.path

            // 开始重定位
            try {
                // From API 30 (R) the source is copied and kept; below it, the source is deleted
                // after the copy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Files.copy(file.toPath(), newFile.toPath())
                } else {
                    FileUtils.copyFile(file, newFile)
                    FileUtils.deleteQuietly(file)
                }
            } catch (e: IOException) {
                Log.e("MediaObject", e.message!!)
                return false
            }
            if (isLocalFile) {
                this.isLocalFile = false
                localPath = null
            }
            if (isExpiringPath) {
                isExpiring = false
                expiringPath = null
                expiresMillis = 0
            }
            // _ID and BUCKET_ID are dropped so the media store assigns both; the bucket is read
            // back below.
            val cv = toContentValues()
            cv.remove(MediaStore.Video.VideoColumns._ID)
            cv.remove(MediaStore.Video.VideoColumns.BUCKET_ID)
            // An IllegalArgumentException from insert is treated like no Uri; the DAO update below
            // still runs.
            val uri = try {
                contentResolver.insert(getBaseContentUri(), cv)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                null
            }
            if (uri != null) {
                val id = ContentUris.parseId(uri).toInt()
                if (id != this.mediaId) {
                    if (this is ImageItem) {
                        mAppMediaDao.deleteImage(this as ImageItem)
                        mediaId = id
                        mAppMediaDao.insertImage(this as ImageItem)
                    } else if (this is VideoItem) {
                        mAppMediaDao.deleteVideo(this as VideoItem)
                        mediaId = id
                        mAppMediaDao.insertVideo(this as VideoItem)
                    }
                }
                val cursor = contentResolver.query(
                    uri,
                    arrayOf(MediaStore.Video.VideoColumns.BUCKET_ID),
                    null, null, null
                )
                if (null != cursor && cursor.moveToFirst()) {
                    val bucketId =
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID))
                    this.bucketId = bucketId
                    cursor.close()
                }
            }
            if (this is ImageItem) {
                mAppMediaDao.updateImage(this as ImageItem)
            } else if (this is VideoItem) {
                mAppMediaDao.updateVideo(this as VideoItem)
            }
        }
        return true
    }

    /**
     * 生成 ContentValues
     */
    abstract fun toContentValues(): ContentValues

    /**
     * Removes the MediaStore row and the file.
     */
    abstract fun delete(resolver: ContentResolver)

    abstract fun getCacheKey(): MediaSignature

    /**
     * 获取 Uri
     */
    abstract fun getContentUri(): Uri?

    /**
     * 获取 Base uri
     */
    abstract fun getBaseContentUri(): Uri

    /**
     * 获取 显示 Uri
     */
    abstract fun getDisplayUri(): Uri?

    /**
     * 获取 share Uri
     */
    abstract fun getShareUri(context: Context?): Uri?

    abstract fun copy(): MediaItem

    /** The day this item was taken, in the locale's medium date form (memories covers). */
    fun dateText(): String = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(java.util.Date(dateTaken))

    /**
     * Two items are equal only with the same mediaId. filePath is compared only when the other
     * item has one, and the dates and the selected, local and expiring flags must match.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj !is MediaItem) {
            return false
        }
        val mediaItem = obj
        return if (mediaItem.mediaId != mediaId) {
            false
        } else (mediaItem.filePath == null || mediaItem.filePath == filePath) && mediaItem.dateModified == dateModified && mediaItem.dateTaken == dateTaken && mediaItem.dateAdded == dateAdded && mediaItem.isSelected == isSelected && mediaItem.isLocalFile == isLocalFile && mediaItem.isExpiring == isExpiring
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order must match the Parcel constructor exactly; the three dates are written with writeValue
     * and read back with readBoxed.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mediaId)
        dest.writeInt(originalId)
        dest.writeString(title)
        dest.writeString(displayName)
        dest.writeString(mimeType)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(size)
        dest.writeString(filePath)
        dest.writeInt(bucketId)
        dest.writeString(bucketDisplayName)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeByte((if (isSelected) 1 else 0).toByte())
        dest.writeByte((if (isLocalFile) 1 else 0).toByte())
        dest.writeString(localPath)
        dest.writeByte((if (isExpiring) 1 else 0).toByte())
        dest.writeLong(expiresMillis)
        dest.writeString(expiringPath)
        dest.writeString(firstExtra)
        dest.writeString(secondExtra)
        dest.writeString(thirdExtra)
        dest.writeString(fourthExtra)
        dest.writeString(fifthExtra)
        dest.writeInt(sortIndex)
        dest.writeInt(expiresSeconds)
        dest.writeValue(dateTaken)
        dest.writeValue(dateAdded)
        dest.writeValue(dateModified)
    }

    /**
     * Reads a value written by writeValue with this class's loader and casts it to the target
     * type; a mismatched type fails only at the point of use.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> readBoxed(parcel: Parcel): T {
        return parcel.readValue(javaClass.classLoader) as T
    }

    /**
     * Ties from the inherited comparison are broken by mediaId difference; a non-MediaItem is
     * ranked after this item.
     */
    override fun compareTo(other: Album): Int {
        var result = super.compareTo(other)
        if (result == 0) {
            result = if (other is MediaItem) {
                mediaId - other.mediaId
            } else {
                1
            }
        }
        return result
    }

    /**
     * Copies every parceled field except originalId, which takes the source's mediaId; rank stays
     * null.
     */
    constructor(item: MediaItem) : this() {
        mediaId = item.mediaId
        originalId = item.mediaId
        title = item.title
        displayName = item.displayName
        mimeType = item.mimeType
        dateTaken = item.dateTaken
        dateAdded = item.dateAdded
        dateModified = item.dateModified
        width = item.width
        height = item.height
        size = item.size
        filePath = item.filePath
        bucketId = item.bucketId
        bucketDisplayName = item.bucketDisplayName
        latitude = item.latitude
        longitude = item.longitude
        isSelected = item.isSelected
        isLocalFile = item.isLocalFile
        localPath = item.localPath
        isExpiring = item.isExpiring
        expiresMillis = item.expiresMillis
        expiringPath = item.expiringPath
        firstExtra = item.firstExtra
        secondExtra = item.secondExtra
        thirdExtra = item.thirdExtra
        fourthExtra = item.fourthExtra
        fifthExtra = item.fifthExtra
        sortIndex = item.sortIndex
        expiresSeconds = item.expiresSeconds
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; subclasses read their own fields
     * after this.
     */
    constructor(`in`: Parcel) : this() {
        mediaId = `in`.readInt()
        originalId = `in`.readInt()
        title = `in`.readString()
        displayName = `in`.readString()
        mimeType = `in`.readString()
        width = `in`.readInt()
        height = `in`.readInt()
        size = `in`.readInt()
        filePath = `in`.readString()
        bucketId = `in`.readInt()
        bucketDisplayName = `in`.readString()
        latitude = `in`.readDouble()
        longitude = `in`.readDouble()
        isSelected = `in`.readByte().toInt() != 0
        isLocalFile = `in`.readByte().toInt() != 0
        localPath = `in`.readString()
        isExpiring = `in`.readByte().toInt() != 0
        expiresMillis = `in`.readLong()
        expiringPath = `in`.readString()
        firstExtra = `in`.readString()
        secondExtra = `in`.readString()
        thirdExtra = `in`.readString()
        fourthExtra = `in`.readString()
        fifthExtra = `in`.readString()
        sortIndex = `in`.readInt()
        expiresSeconds = `in`.readInt()
        dateTaken = readBoxed(`in`)
        dateAdded = readBoxed(`in`)
        dateModified = readBoxed(`in`)
    }

    companion object {
        /**
         * Compares b to a, so a larger sortIndex comes first: sortIndex 3 sorts before 1. Ties
         * fall back to the reversed natural order, and a null item sorts before a non-null one.
         */
        @JvmField
        val SORT_ASC = Comparator<MediaItem> { a, b ->
            if (b != null && a != null) {
                if (b.sortIndex.compareTo(a.sortIndex) != 0) {
                    b.sortIndex.compareTo(a.sortIndex)
                } else {
                    b.compareTo(a)
                }
            } else if (b == null && a == null) {
                0
            } else if (a == null) {
                -1
            } else if (b == null) {
                1
            } else {
                0
            }
        }
        /**
         * Reversed natural order; whenever either item is null the result is -1.
         */
        @JvmField
        val SORT_DESC = Comparator<MediaItem> { a, b ->
            if (b != null && a != null) {
                b.compareTo(a)
            } else -1
        }
    }
}
