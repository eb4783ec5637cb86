/*
 * Provides an abstract Album base that can be cloned and parceled, and that carries an optional
 * MediaItem. The copy constructor takes over dateTaken, id, timestamp and the media item
 * reference. The parcel layout puts an int flag before dateTaken, before id and before the media
 * item, and the reading constructor skips a field whose flag is zero.
 */
package com.fenvaro.photos.gallery.data.bean

import android.os.Parcel
import android.os.Parcelable
import model.Album

abstract class GroupItem : Album, Parcelable, Cloneable {
    var mediaItem: MediaItem? = null

    constructor()

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    constructor(data: GroupItem) : super() {
        dateTaken = data.dateTaken
        id = data.id
        timestamp = data.timestamp
        // The same MediaItem instance is shared by the copy and the source.
        this.mediaItem = data.mediaItem
    }

    constructor(data: MediaItem) : super()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The writer always sets these flags to 1, so its own output always restores dateTaken and
        // id.
        parcel.writeInt(1)
        parcel.writeLong(dateTaken)

        parcel.writeInt(1)
        parcel.writeLong(id)
        parcel.writeLong(timestamp)

        // A 0/1 presence flag lets the reader know whether a parcelable follows.
        parcel.writeInt(if (mediaItem == null) 0 else 1)
        mediaItem?.let { parcel.writeParcelable(it, flags) }
    }

    constructor(source: Parcel) : super() {
        var tempSize = source.readInt()
        if (tempSize > 0)
            dateTaken = source.readLong()

        tempSize = source.readInt()
        if (tempSize > 0)
            id = source.readLong()
        // The timestamp has no flag of its own; it is always read right after the id slot,
        // matching the writer.
        timestamp = source.readLong()

        tempSize = source.readInt()
        if (tempSize > 0)
            mediaItem = source.readParcelable(MediaItem::class.java.classLoader)
    }

}
