/*
 * Extends GroupItem with a mutable position, and supplies the Parcelable creator and clone support
 * so that both produce TimeLineGroupItem instances rather than the base type.
 */
package com.fenvaro.photos.gallery.data.bean

import android.os.Parcel
import android.os.Parcelable

class TimeLineGroupItem : GroupItem {
    constructor()

    constructor(source: Parcel) : super(source) {

    }

    constructor(mediaItem: MediaItem) : super(mediaItem)

    constructor(item: TimeLineGroupItem) : super(item)

    /**
     * None of the constructors here assign position, so it starts at 0 until a caller sets it.
     */
    var position: Int = 0

    class TimeLineGroupItemCreator : Parcelable.Creator<TimeLineGroupItem> {
        override fun createFromParcel(source: Parcel): TimeLineGroupItem {
            return TimeLineGroupItem(source)
        }

        override fun newArray(size: Int): Array<TimeLineGroupItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun clone(): Any {
        return TimeLineGroupItem(this)
    }

    companion object {
        @JvmField
        val CREATOR = TimeLineGroupItemCreator()
    }
}
