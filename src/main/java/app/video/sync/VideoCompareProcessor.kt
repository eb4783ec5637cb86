/*
 * Syncs the stored video table to a new list by diffing the two sequences and applying only the
 * differences. compareAndUpdate sorts the stored rows with MediaItem.SORT_DESC and builds an edit
 * script from them to the new list. While visiting the script it collects inserts, deletes and
 * featured rows to clear, then writes each batch to the DAO.
 */
package app.video.sync

import app.gallery.dao.MediaDao
import app.gallery.data.SortKey
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import org.apache.commons.collections4.Equator
import org.apache.commons.collections4.sequence.CommandVisitor
import org.apache.commons.collections4.sequence.SequencesComparator
import java.util.Collections

/**
 * 使用Apache Commons的sequence算法比较视频数据源的增量更新，
 * 只对新增和删除的视频进行数据库操作。
 */
class VideoCompareProcessor(val dao: MediaDao) : SortKey<VideoItem>() {

    /**
     * Matching uses the items' own equals, so a stored video counts as kept only when it equals
     * the new one.
     */
    private class VideoEquator : Equator<VideoItem> {
        override fun equate(o1: VideoItem, o2: VideoItem): Boolean {
            return o1 == o2
        }

        override fun hash(o: VideoItem): Int {
            return 0
        }
    }

    fun compareAndUpdate(data: MutableList<VideoItem>): MutableList<VideoItem> {
        val old = dao.getVideos()
        Collections.sort(old, MediaItem.SORT_DESC)
        // The incoming list must be in the same descending order, because the script weighs
        // position as well as content: stored [A, B, C] against new [A, C, D] keeps A and C,
        // deletes B and inserts D.
        val commonDatas = SequencesComparator(old, data, VideoEquator())
        val script = commonDatas.getScript()

        val addItem = ArrayList<VideoItem>()
        val deleteItem = ArrayList<VideoItem>()
        val clearFeaturedVideos = ArrayList<FeaturedVideoItem>()

        script.visit(object : CommandVisitor<VideoItem> {

            override fun visitInsertCommand(`object`: VideoItem) {
                addItem.add(`object`)
            }

            override fun visitDeleteCommand(`object`: VideoItem) {
                deleteItem.add(`object`)
                // 删除精选表关联的视频ID (not of a video on its way into the private album)
                val clearMedia = dao.getFeaturedVideo(`object`.mediaId)
                // A featured row is cleared only when its localPath is null.
                if (clearMedia != null && clearMedia.localPath == null) {
                    clearFeaturedVideos.add(clearMedia)
                }
            }

            override fun visitKeepCommand(`object`: VideoItem) {}
        })


        if (deleteItem.isNotEmpty()) {
            // 删除
            dao.deleteVideos(deleteItem)
        }


        if (addItem.isNotEmpty()) {
            // 新增
            dao.insertVideos2(addItem)
        }

        if (clearFeaturedVideos.isNotEmpty()) {
            dao.deleteFeaturedVideos(clearFeaturedVideos)
        }

        // The list is returned as passed in.
        return data
    }
}
