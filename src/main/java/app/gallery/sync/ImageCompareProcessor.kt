/*
 * Diffs the stored visible images against an incoming list and applies the result to the database.
 * Removed images are deleted, along with their featured rows unless those rows hold a private
 * path. Newly seen images are inserted. The stored list is sorted with MediaItem.SORT_DESC first,
 * so the edit script is only meaningful when the incoming list follows the same order. Changes are
 * collected while the script is visited and written only afterwards, so a comparison failure
 * writes nothing, and the incoming list is returned in every case.
 */
package app.gallery.sync

import android.util.Log
import app.gallery.dao.MediaDao
import app.gallery.data.MediaRepository
import app.gallery.data.SortKey
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import org.apache.commons.collections4.sequence.CommandVisitor
import org.apache.commons.collections4.sequence.SequencesComparator

class ImageCompareProcessor(
    private val mediaStore: MediaDao,
    private val callback: MediaRepository
) : SortKey<ImageItem>() {

    override fun process(data: MutableList<ImageItem>): MutableList<ImageItem>? {
        val start = System.currentTimeMillis()
        val old = mediaStore.getVisibleImages()
        old.sortWith(MediaItem.SORT_DESC)
        val mKeepImages = mutableListOf<ImageItem>()
        val mAllImages = mutableListOf<ImageItem>()
        val mDeleteImages = mutableListOf<ImageItem>()
        val mNeedDeleteFeaturedImages = mutableListOf<FeaturedImageItem>()

        // The comparator builds a shortest edit script from old to data using ImageItemEquator. An
        // image whose fields changed therefore shows up as a delete of the stored copy plus an
        // insert of the new one.
        val comparator: SequencesComparator<ImageItem> =
            SequencesComparator(old, data, ImageItemEquator())

        try {
            // Example: old [A, B, C] and data [A, C, D] are visited as keep A, delete B, keep C,
            // insert D.
            comparator.script.visit(object : CommandVisitor<ImageItem> {
                override fun visitInsertCommand(tDatas: ImageItem?) {
                    if (tDatas != null) {
                        mAllImages.add(tDatas)
                        mKeepImages.add(tDatas)
                    }
                }

                override fun visitKeepCommand(tDatas: ImageItem?) {
                    if (tDatas != null) {
                        mKeepImages.add(tDatas)
                    }
                }

                // A removed item also drops its featured row, if it has one, unless the item is
                // on its way into the private album (the row holds its private copy's path).
                override fun visitDeleteCommand(tDatas: ImageItem?) {
                    if (tDatas != null) {
                        mDeleteImages.add(tDatas)
                        mediaStore.getFeaturedImageById(tDatas.mediaId)?.let {
                            if (it.localPath == null) mNeedDeleteFeaturedImages.add(it)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // a failed comparison writes none of the collected changes
            Log.e("ProcessTimer", "ImageCompareProcessor ---> compare failed", e)
            return data
        }

        if (mDeleteImages.size > 0) {
            Log.i("ProcessTimer", "ImageCompareProcessor ---> deleteImages ${mDeleteImages.size}")
            mediaStore.deleteImages(mDeleteImages)
        }
        if (mNeedDeleteFeaturedImages.isNotEmpty()) {
            mediaStore.deleteFeaturedImages(mNeedDeleteFeaturedImages)
        }
        if (mAllImages.size > 0) {
            Log.i(
                "ProcessTimer",
                "ImageCompareProcessor ---> insertAllImages ${mAllImages.size}"
            )
            mediaStore.insertImages(mAllImages)
            // The repository cache is cleared only when rows were inserted.
            callback.clearCache()
        }
        val useTime = System.currentTimeMillis() - start
        return data
    }

}
