/*
 * Models an album group with a type code, a display name, a folder path and two atomic counters,
 * and it can be sent through a Parcel. It can be copied from another AlbumItem with fresh
 * counters, or built from a MediaItem, where the folder is the file's parent and the counts start
 * at zero. getDisplayName maps type codes and the camera and screenshot folders to string
 * resources. equals and hashCode compare only the type and the total of the two counters.
 * Parceling writes GroupItem's fields first, then this class's fields in a fixed order.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.fenvaro.photos.gallery.data.R
import model.Album
import model.ItemGroup
import app.storage.StorageUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class AlbumItem : GroupItem, ItemGroup {
    @JvmField
    var type: Int = 0
    @JvmField
    var name: String? = null
    @JvmField
    var path: String? = null
    @JvmField
    var itemCount: AtomicInteger? = null
    @JvmField
    var subItemCount: AtomicInteger? = null

    constructor()

    constructor(
        type: Int,
        name: String?,
        path: String?,
        itemCount: AtomicInteger?,
        subItemCount: AtomicInteger?
    ) {
        this.type = type
        this.name = name
        this.path = path
        this.itemCount = itemCount
        this.subItemCount = subItemCount
    }

    constructor(data: AlbumItem) : super(data) {
        type = data.type
        name = data.name
        path = data.path
        // The counters are copied into new AtomicIntegers so the clone and the source count
        // separately; these lines throw if either source counter is null.
        itemCount = AtomicInteger(data.itemCount!!.toInt())
        subItemCount = AtomicInteger(data.subItemCount!!.toInt())
    }

    constructor(data: MediaItem) : super(data) {
        // The media bucket id becomes the type code.
        type = data.bucketId
        name = data.bucketDisplayName
        path = data.filePath?.let {
            // For example, "/sdcard/DCIM/Camera/a.jpg" gives the path "/sdcard/DCIM/Camera".
            File(it).parent
        }
        itemCount = AtomicInteger(0)
        subItemCount = AtomicInteger(0)
    }

    fun getItemCount(): Int {
        return itemCount!!.get()
    }

    fun getDisplayName(context: Context): String? {
        // Order matters: types 1, 2, 4 and 5 win over the folder checks, but the screenshot and
        // camera folders win over types 3, 6 and 8. An item that matches nothing falls back to the
        // stored name.
        return when {
            type == 1 -> context.resources.getString(R.string.cgallery_album_top_all_images)
            type == 2 -> context.resources.getString(R.string.cgallery_album_top_video)
            type == 4 -> context.resources.getString(R.string.cgallery_action_recyclebin)
            type == 5 -> context.resources.getString(R.string.cgallery_album_more_album)
            this.path == StorageUtils.screenshotsDir -> context.resources.getString(R.string.cgallery_album_top_screenshot)
            this.path == StorageUtils.cameraDir -> context.resources.getString(R.string.cgallery_album_top_camera)
            type == 3 -> context.resources.getString(R.string.cgallery_action_favorites)
            type == 6 -> context.resources.getString(R.string.fenvaro_recent)
            type == 8 -> context.resources.getString(R.string.cloud_share_private)
            else -> name
        }
    }

    /**
     * For example, 10 items and 2 sub-items give 12; this throws if either counter is null.
     */
    fun getTotalCount(): Int = itemCount!!.get() + subItemCount!!.get()

    fun getSubItemCount(): Int = subItemCount!!.get()

    override fun clone(): Any {
        return AlbumItem(this)
    }

    /**
     * An argument of type 5 always gives false, so a type-5 item is not equal even to itself.
     * Other items match when the type and the total agree, so counts of 10+2 and 12+0 compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is AlbumItem) return false
        if (other.type == 5) return false
        if (other.type != type) return false
        if (other.getTotalCount() != getTotalCount()) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type
        // For example, type 1 with counts 3 and 2 gives 31*1+5=36. Equal items share type and
        // total, so they get equal hashes.
        result = 31 * result + (itemCount?.get() ?: 0) + (subItemCount?.get() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeString(path)
        // The Parcel constructor reads these values in the same order, so the two must change
        // together.
        parcel.writeInt(itemCount!!.toInt())
        parcel.writeInt(subItemCount!!.toInt())
    }

    override fun compareTo(other: Album): Int {
        var result = super.compareTo(other)
        if (result == 0) {
            result = if (other is AlbumItem) {
                // Ties from the super ordering are broken by type, so type 2 against type 5 gives
                // -3. A tie with any other Album kind returns 1, which puts this item after it.
                type - other.type
            } else 1
        }
        return result
    }


    /**
     * It is named CREATOR so the Parcelable framework finds it under its required field name.
     */
    companion object CREATOR : Parcelable.Creator<AlbumItem> {
        override fun createFromParcel(parcel: Parcel): AlbumItem {
            return AlbumItem(parcel)
        }

        override fun newArray(size: Int): Array<AlbumItem?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : super(parcel) {
        type = parcel.readInt()
        name = parcel.readString()
        path = parcel.readString()
        itemCount = AtomicInteger(parcel.readInt())
        subItemCount = AtomicInteger(parcel.readInt())
    }

}
