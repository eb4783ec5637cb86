package app.media.loader

import app.gallery.dao.MediaDao
import app.model.CoverSource
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * The memories section of last year's featured media (the Featured* tables filled by
 * generateFeaturedOfYear); null when there are none.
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
        return CoverSource(2, items, null, null, items[0].dateTaken)
    }
}
