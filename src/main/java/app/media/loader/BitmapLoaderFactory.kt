package app.media.loader

import app.gallery.dao.MediaDao
import app.model.CoverSource
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * The memories section "featured of the year" (the Featured* tables filled once a year by
 * generateFeaturedOfYear), one group per featured year, newest first; null when there are none.
 */
class BitmapLoaderFactory(private val mediaDao: MediaDao) {
    fun buildSection(): CoverSource? {
        val items = ArrayList<MediaItem>()
        items.addAll(mediaDao.getPublicFeaturedImages())
        items.addAll(mediaDao.getPublicFeaturedVideos())
        if (items.isEmpty()) {
            return null
        }
        items.sortWith(MediaItem.SORT_DESC)
        val groups = items.groupBy { (it as? FeaturedImageItem)?.featuredLabel ?: (it as? FeaturedVideoItem)?.featuredLabel }
            .values.toList()
        return CoverSource(2, items, null, groups, items[0].dateTaken)
    }
}
