/*
 * Reconciles incoming images with the stored visible ones, and an empty store takes the whole list
 * as an insert. Otherwise each incoming image is matched to its stored copy by binary search and
 * inherits the stored selection, sort index and extras. It is queued for update if it still
 * differs, and its featured row is then replaced. Incoming images with no stored match are not
 * written here.
 */
package app.gallery.sync

import app.gallery.dao.MediaDao
import app.gallery.data.MediaRepository
import app.gallery.data.SortKey
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import java.util.Collections

class ImageMediaStoreProcessor(
    private val mediaStore: MediaDao,
    private val callback: MediaRepository
) : SortKey<ImageItem>() {

    /**
     * Calls on the same instance run one at a time.
     */
    @Synchronized
    override fun process(data: MutableList<ImageItem>): MutableList<ImageItem>? {
        val start = System.currentTimeMillis()

        val old = mediaStore.getVisibleImages()
        if (old.isEmpty()) {
            mediaStore.insertImages(data)
            callback.clearCache()
            return data
        }
        val changedImages: MutableList<ImageItem> = mutableListOf()
        val changedFeaturedImageItems: MutableList<FeaturedImageItem> = mutableListOf()
        val needDeleteFeaturedImages: MutableList<FeaturedImageItem> = mutableListOf()
        data.listIterator().run {
            forEach {
                // Binary search assumes old is sorted by MediaDateComparator. A negative index
                // means there is no stored match, so that image is skipped.
                val oldImage = Collections.binarySearch(old, it, SortKey.MediaDateComparator).let { index ->
                    if (index >= 0)
                        old[index]
                    else
                        null
                }
                if (oldImage != null) {
                    it.isSelected = oldImage.isSelected
                    it.sortIndex = oldImage.sortIndex
                    it.firstExtra = oldImage.firstExtra
                    it.secondExtra = oldImage.secondExtra
                    it.thirdExtra = oldImage.thirdExtra
                    it.fourthExtra = oldImage.fourthExtra
                    it.fifthExtra = oldImage.fifthExtra
                    // This comparison runs after the user fields are copied, so only differences
                    // in other fields mark the image as changed.
                    if (oldImage != it) {
                        changedImages.add(it)

                        // A changed image's featured row is always dropped. It is re-created from
                        // the new data only if its label still equals the image's year label.
                        mediaStore.getFeaturedImageById(it.mediaId)?.let { featuredItem ->
                            needDeleteFeaturedImages.add(featuredItem)
                            if (featuredItem.featuredLabel == it.getYearLabel()) {
                                changedFeaturedImageItems.add(FeaturedImageItem(it).apply {
                                    featuredLabel = featuredItem.featuredLabel
                                })
                            }
                        }
                    }
                }
            }
        }

        if (changedImages.size > 0) {

            mediaStore.updateImages(changedImages)
        }

        if (needDeleteFeaturedImages.isNotEmpty()) {
            mediaStore.deleteFeaturedImages(needDeleteFeaturedImages)
        }
        if (changedFeaturedImageItems.isNotEmpty()) {
            mediaStore.insertFeaturedImages(changedFeaturedImageItems)
        }
        old.sortWith(SortKey.NaturalOrderComparator)
        return data
    }
}
