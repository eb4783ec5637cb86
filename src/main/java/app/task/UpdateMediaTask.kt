/*
 * Sets or clears the isSelected flag on each item to match markFavorite, and keeps a regular image
 * or video in step with its featured counterpart. processItem only changes objects in memory and
 * sorts the changed ones into per-type lists. Because MediaItemTask.run calls onFinish in a
 * finally block, those lists are written in batches even after a failure, and the changed regular
 * items are then removed from the repository.
 */
package app.task

import app.gallery.data.AlbumClickListener
import app.gallery.data.MediaRepository
import app.gallery.dao.MediaDao
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

internal class UpdateMediaTask(
    private val mAppMediaDao: MediaDao,
    mUpdatedMediaItems: List<MediaItem>,
    private val markFavorite: Boolean,
    private val mediaUpdater: MediaRepository,
    callback: AlbumClickListener?
) : MediaItemTask(mUpdatedMediaItems, callback) {

    /**
     * Holds only regular items, never featured ones.
     */
    private val changedItems = mutableListOf<MediaItem>()
    private val imageUpdates = mutableListOf<ImageItem>()
    private val videoUpdates = mutableListOf<VideoItem>()
    private val featuredImageUpdates = mutableListOf<FeaturedImageItem>()
    private val featuredVideoUpdates = mutableListOf<FeaturedVideoItem>()

    /**
     * Each list gets one batched DAO call, and empty lists are skipped.
     */
    override fun onFinish() {
        if (imageUpdates.isNotEmpty()) {
            mAppMediaDao.updateImages(imageUpdates)
        }
        if (videoUpdates.isNotEmpty()) {
            mAppMediaDao.updateVideos(videoUpdates)
        }
        if (featuredImageUpdates.isNotEmpty()) {
            mAppMediaDao.updateFeaturedImages(featuredImageUpdates)
        }
        if (featuredVideoUpdates.isNotEmpty()) {
            mAppMediaDao.updateFeaturedVideos(featuredVideoUpdates)
        }
        if (changedItems.size > 0) {
            mediaUpdater.removeMedia(changedItems)
        }
    }

    override fun processItem(mediaItem: MediaItem) {
        var changed = false
        // Resolves the regular and featured pair. A featured item looks up its regular item by
        // mediaId, a regular image or video looks up its featured twin, and any other type has no
        // twin.
        val originalItem: MediaItem?
        val originalFeaturedItem: MediaItem?
        if (mediaItem is FeaturedImageItem) {
            originalItem = mAppMediaDao.findImageItem(mediaItem.mediaId)
            originalFeaturedItem = mediaItem
        } else if (mediaItem is FeaturedVideoItem) {
            originalItem = mAppMediaDao.findVideoById(mediaItem.mediaId)
            originalFeaturedItem = mediaItem
        } else {
            originalItem = mediaItem
            originalFeaturedItem = if (mediaItem is ImageItem) {
                mAppMediaDao.getFeaturedImageById(mediaItem.mediaId)
            } else if (mediaItem is VideoItem) {
                mAppMediaDao.getFeaturedVideo(mediaItem.mediaId)
            } else {
                null
            }
        }

        // If no regular item is found, nothing is changed, not even the featured item that was
        // passed in.
        if (originalItem != null) {
            // Only a flag that differs is flipped. For example, with markFavorite true and
            // isSelected already true, the item is skipped and nothing is written.
            if (markFavorite && !originalItem.isSelected) {
                originalItem.isSelected = true
                originalFeaturedItem?.isSelected = true
                changed = true
            } else if (!markFavorite && originalItem.isSelected) {
                originalItem.isSelected = false
                originalFeaturedItem?.isSelected = false
                changed = true
            }
            if (changed) {
                changedItems.add(originalItem)
                // A featured flag is set above whenever a twin exists, but it is queued for
                // writing only when its kind matches the regular item.
                if (originalItem is ImageItem) {
                    imageUpdates.add(originalItem)
                    if (originalFeaturedItem is FeaturedImageItem) {
                        featuredImageUpdates.add(originalFeaturedItem)
                    }
                } else if (originalItem is VideoItem) {
                    videoUpdates.add(originalItem)
                    if (originalFeaturedItem is FeaturedVideoItem) {
                        featuredVideoUpdates.add(originalFeaturedItem)
                    }
                }
            }
        }
    }
}
