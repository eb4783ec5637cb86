/*
 * Updates stored video rows from a fresh MediaStore list while keeping fields that only the
 * database holds. Each incoming item is looked up among the stored rows. A match takes the stored
 * selection, sort index and extras, and is updated if it still differs. Its featured-video row is
 * then rebuilt or dropped.
 */
package app.video.sync

import app.gallery.dao.MediaDao
import app.gallery.data.SortKey
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.Collections

/**
 * 将MediaStore中的视频数据与数据库中的记录同步。
 */
class VideoMediaStoreProcessor(val dao: MediaDao) : SortKey<VideoItem>() {

    fun syncFromMediaStore(data: MutableList<VideoItem>): MutableList<VideoItem> {
        val local = dao.getVideos()
        // With no stored rows, every incoming item is inserted as is.
        if (local.isEmpty()) {
            // 一条记录都没有，全部插入
            dao.insertVideos2(data)
            return data
        }

        val videoUpdate = ArrayList<VideoItem>()
        val clearFeaturedVideos = ArrayList<FeaturedVideoItem>()
        val otherData = ArrayList<FeaturedVideoItem>()
        data.forEach { media ->
            val index = Collections.binarySearch(local, media, SortKey.MediaDateComparator)
            val smallMedia = if (index >= 0 && index < local.size) local[index] else null
            if (smallMedia != null) {
                // 同步selected状态
                if (smallMedia.isSelected) {
                    media.isSelected = true
                }
                media.sortIndex = smallMedia.sortIndex
                media.firstExtra = smallMedia.firstExtra
                media.secondExtra = smallMedia.secondExtra
                media.thirdExtra = smallMedia.thirdExtra
                media.fourthExtra = smallMedia.fourthExtra
                media.fifthExtra = smallMedia.fifthExtra
                // 找到的媒体数据和相册中的数据相同时，忽略掉。
                if (smallMedia != media) {
                    videoUpdate.add(media)

                    val featuredMedia = dao.getFeaturedVideo(media.mediaId)
                    if (featuredMedia != null) {
                        otherData.add(featuredMedia)
                        val oldFeaturedLabel = featuredMedia.featuredLabel
                        val labels = media.getYearLabel()
                        // The old featured row is always deleted, and a copy built from the new
                        // item is reinserted only when its year label is unchanged.
                        if (oldFeaturedLabel == labels) {
                            val newFeaturedMedia = FeaturedVideoItem(media)
                            newFeaturedMedia.featuredLabel = oldFeaturedLabel
                            clearFeaturedVideos.add(newFeaturedMedia)
                        }
                    }
                }
            }
        }



        dao.updateVideos(videoUpdate)
        if (otherData.isNotEmpty()) {
            dao.deleteFeaturedVideos(otherData)
        }
        if (clearFeaturedVideos.isNotEmpty()) {
            dao.insertFeaturedVideos(clearFeaturedVideos)
        }

        Collections.sort(local, SortKey.NaturalOrderComparator)
        return data
    }
}
