/*
 * Receives the list to page through and publishes it through GalleryDataHolder. On the first
 * delivery it also sets the start position to mediaRef's index, found by binary search in
 * SORT_DESC order, or 0 if missing, and shows the detail fragment once. An empty list finishes the
 * activity.
 */
package app.detail

import android.os.Bundle
import androidx.lifecycle.Observer
import app.gallery.data2.GalleryDataHolder
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.Collections
import kotlin.jvm.internal.Ref

class MediaListObserver<T>(private val activity: GalleryDetailActivity, private val mediaRef: Ref.ObjectRef<MediaItem?>, private val args: Bundle) : Observer<T> {
    override fun onChanged(it: T) {
        val mediaList = it as MutableList<MediaItem>
        // binarySearch is only meaningful when the list is sorted by MediaItem.SORT_DESC.
        val binarySearch = Collections.binarySearch(mediaList, mediaRef.element, MediaItem.SORT_DESC)
        if (mediaList.isNotEmpty()) {
            if (activity.shareAnimatorEnabled) {
                GalleryDataHolder.position.value = if (binarySearch >= 0) binarySearch else 0
            }
            GalleryDataHolder.mediaList.value = mediaList
            if (activity.shareAnimatorEnabled) {
                activity.shareAnimatorEnabled = false
                activity.showDetailFragment(args)
            }
        } else {
            activity.finish()
        }
    }
}
