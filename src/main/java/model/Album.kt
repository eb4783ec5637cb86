package model

import app.storage.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Base of media items and their groups: the dates of the entry and the keys it is ordered and
 * grouped by. sortKey falls back to dateTaken; dayKey and yearKey are derived from sortKey unless set.
 */
abstract class Album : ItemGroup, Comparable<Album> {
    @JvmField
    var dateTaken: Long = 0
    @JvmField
    var dateAdded: Long = 0
    @JvmField
    var dateModified: Long = 0
    @JvmField
    var id: Long = 0
    @JvmField
    var timestamp: Long = 0

    var sortKey: Long = 0
        get() = if (field != 0L) field else dateTaken

    var dayKey: String? = null
        get() = field ?: synchronized(DAY_FORMAT) { DAY_FORMAT.format(Date(sortKey)) }

    var yearKey: String? = null
        get() = field ?: TimeUtils.formatYear(sortKey)

    val mDay: String?
        get() = dayKey

    override var date: Long
        get() = sortKey
        set(value) {
            sortKey = value
        }

    constructor()

    fun getYearLabel(): String? = yearKey

    /** The day group this entry belongs to in a timeline. */
    fun getGroupKey(): String? = dayKey

    override fun compareTo(other: Album): Int = sortKey.compareTo(other.sortKey)

    companion object {
        private val DAY_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }
}
