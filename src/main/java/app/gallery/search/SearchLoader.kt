/*
 * Merges the visible images with all videos, sorts them oldest first by date taken, and buckets
 * them under their formatted year, so the year groups also run oldest first.
 */
package app.gallery.search

import app.gallery.dao.MediaDao
import app.storage.TimeUtils
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult

/**
 * Groups the visible media of the database by year, oldest item first in each group.
 */
class SearchLoader(private val mediaDao: MediaDao) {
    fun load(): List<SearchResult> {
        val items = ArrayList<MediaItem>()
        items.addAll(mediaDao.getVisibleImages())
        items.addAll(mediaDao.getVideos())
        // Sorting before grouping is what orders both the years and the items inside each year.
        items.sortBy { it.dateTaken }
        val byYear = LinkedHashMap<String, SearchResult>()
        for (item in items) {
            val year = TimeUtils.formatYear(item.dateTaken)
            val result = byYear.getOrPut(year) { SearchResult(year = year, title = year) }
            result.list.add(item)
            result.count = result.list.size
        }
        return ArrayList(byYear.values)
    }
}
