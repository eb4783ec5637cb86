/*
 * Builds a flat timeline of images and videos grouped by day: each day gets one TimeLineGroupItem
 * header followed by that day's items. In the first pass, items are bucketed by mDay into a
 * multimap, and headers and items are kept sorted with binary-search inserts. In the second pass,
 * the list is emitted header by header while ranks and counts are assigned. The working state
 * lives in fields.
 */
package app.timeline

import model.Album
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.Collections
import kotlin.math.abs
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap

class TimeLineProcessor(mImageItems: List<ImageItem>,
                        mVideoItems: List<VideoItem>) {

    /**
     * Maps each day key to that day's items in SORT_DESC order.
     */
    private var mDayClassifiedList = ArrayListValuedHashMap<String, MediaItem>()
    private var mediaItems = mutableListOf<MediaItem>()
    private var groupItems = mutableListOf<TimeLineGroupItem>()

    init {
        mediaItems.addAll(mImageItems)
        mediaItems.addAll(mVideoItems)
    }

    fun buildTimeline(): MutableList<Album> {
        val startTime = System.currentTimeMillis()
        val list = mutableListOf<Album>()
        val itemComparator: Comparator<MediaItem> = MediaItem.SORT_DESC
        val groupComparator: Comparator<Any> = GroupComparator
        var lastIndex = 0
        for (i in mediaItems.indices) {
            val item = mediaItems[i]
            val key = item.mDay
            // Items without a day key are left out of the timeline.
            if (key != null) {
                // The multimap's get returns a live view, so adding to values inserts into the
                // map.
                val values = mDayClassifiedList[key]
                if (values.isEmpty()) {
                    mDayClassifiedList.put(key, item)
                    val groupItem = TimeLineGroupItem(item)
                    groupItem.sortKey = item.sortKey
                    groupItem.dayKey = item.dayKey
                    groupItem.yearKey = item.yearKey
                    val insertPoint =
                        Collections.binarySearch(groupItems, groupItem as Any?, groupComparator)
                    if (insertPoint < 0) {
                        // A negative result encodes the insertion point, e.g. -3 becomes index 2.
                        // A header that compares equal to an existing one is not added.
                        groupItems.add(abs(insertPoint) - 1, groupItem)
                    }
                } else {
                    // An item equal to an existing one under SORT_DESC is dropped.
                    val insertPoint = Collections.binarySearch(values, item, itemComparator)
                    if (insertPoint < 0) {
                        values.add(abs(insertPoint) - 1, item)
                    }
                }
            }
        }

        for (i in groupItems.indices) {
            val key = groupItems[i].mDay
            val values: List<MediaItem> = mDayClassifiedList[key]
            for (value in values) {
                // Every item in a group gets the flat-list index of that group's first item. For
                // example, with 3 items in group 0, those items get rank 1, and the items of group
                // 1 get rank 5.
                value.rank = i + 1 + lastIndex
            }
            // The header's position field holds its group's item count.
            groupItems[i].position = values.size
            lastIndex = lastIndex.plus(values.size)
            list.add(groupItems[i])
            list.addAll(values)
        }

        val endTime = System.currentTimeMillis()
        val s = "TimeLineProcessor ---> ${endTime - startTime}"
        return list
    }

    object GroupComparator : Comparator<Any> {
        /**
         * The arguments are swapped, so headers sort in reverse of TimeLineGroupItem's natural
         * order. A null on either side gives -1.
         */
        override fun compare(lhs: Any?, rhs: Any?): Int {
            val item0 = lhs as TimeLineGroupItem?
            val item1 = rhs as TimeLineGroupItem?
            return if (item1 != null && item0 != null) item1.compareTo(item0) else -1
        }
    }

}
