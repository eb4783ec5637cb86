/*
 * Supplies a pass-through list hook and two descending comparators: one orders MediaItems by
 * mediaId, and the other compares any Comparable values.
 */
package app.gallery.data

import com.fenvaro.photos.gallery.data.bean.MediaItem

abstract class SortKey<T> {

    /**
     * Brings [data], the media just read from MediaStore, and the database rows into step.
     */
    open fun process(data: MutableList<T>): MutableList<T>? = data

    object MediaDateComparator : Comparator<Any?> {
        // 降序比较；任一为空时返回 -1
        override fun compare(first: Any?, second: Any?): Int {
            // Input that is not a MediaItem makes these casts throw ClassCastException; with
            // mediaIds 5 and 9, 9.compareTo(5) > 0, so 9 sorts first.
            second as MediaItem?
            first as MediaItem?
            return if (second != null && first != null) second.mediaId.compareTo(first.mediaId) else -1

        }

    }

    object NaturalOrderComparator : Comparator<Any?> {
        // 降序比较；任一为空时返回 -1
        override fun compare(first: Any?, second: Any?): Int {
            // The elements must be comparable with one another, or compareTo throws
            // ClassCastException.
            val firstValue = first as Comparable<Any?>?
            val secondValue = second as Comparable<Any?>?
            return if (secondValue != null && firstValue != null) secondValue.compareTo(firstValue)
            else -1
        }
    }
}
