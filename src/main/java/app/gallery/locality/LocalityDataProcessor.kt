/*
 * Merges the addressed images and videos and sorts them newest first. It then buckets them into
 * one SearchResult per place name, in the order each place is first seen, so the results come out
 * ordered by each place's newest item.
 */
package app.gallery.locality

import app.gallery.dao.MediaDao
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult

/**
 * Groups the geocoded media of the database by place (locality, else admin area), newest first.
 */
class LocalityDataProcessor(private val mediaDao: MediaDao) {
    fun buildLocalities(): List<SearchResult> {
        val items = ArrayList<MediaItem>()
        items.addAll(mediaDao.getAddressedImages())
        items.addAll(mediaDao.getAddressedVideos())
        items.sortWith(MediaItem.SORT_DESC)
        val byPlace = LinkedHashMap<String, SearchResult>()
        for (item in items) {
            // An item with neither thirdExtra nor secondExtra is skipped rather than grouped under
            // some empty key.
            val place = item.thirdExtra ?: item.secondExtra ?: continue
            val result = byPlace.getOrPut(place) {
                // The first item of a place, which is its newest, fixes the result's address
                // fields; later items only join its list.
                SearchResult(address = item.firstExtra, admin = item.secondExtra, locality = place,
                    thoroughfare = item.fourthExtra, countryName = item.fifthExtra, title = place)
            }
            result.list.add(item)
            result.count = result.list.size
        }
        return ArrayList(byPlace.values)
    }
}
