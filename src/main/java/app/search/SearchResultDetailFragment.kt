/*
 * Shows the media of whichever search result is published on the hub's selected-result LiveData,
 * observed for as long as the fragment's view lives. Each emission sorts the result's items and
 * hands them to the media adapter. It also sets the title when one is present, and writes the
 * image and video counts to both the adapter and the subtitle.
 */
package app.search

import android.os.Bundle
import androidx.lifecycle.Observer
import app.gallery.grid.MediaListFragment
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.Collections

class SearchResultDetailFragment : MediaListFragment<MediaItem>() {

    override fun reloadData() {

    }

    override fun initData() {
        SearchLiveDataHub.selectedResultLiveData.observe(
            viewLifecycleOwner,
            object : Observer<SearchResult> {
                override fun onChanged(result: SearchResult) {
                    // An empty result replaces the previously submitted list with an empty one.
                    val array = result.list
                    if (array.isNotEmpty()) {
                        // Collections.sort reorders the result's own list in place with
                        // MediaItem.SORT_DESC, so anything else holding that list sees the new
                        // order.
                        Collections.sort(array, MediaItem.SORT_DESC)
                    }
                    mediaAdapter.setList(array)
                    // A null title leaves the title already shown in place.
                    result.title?.apply {
                        setTitle(this)
                    }
                    var imageCount = 0
                    var videoCount = 0
                    // Items that are neither ImageItem nor VideoItem add to neither count.
                    result.list.forEach {
                        if (it is ImageItem) {
                            imageCount++
                        } else if (it is VideoItem) {
                            videoCount++
                        }
                    }
                    mediaAdapter.imageCount = imageCount
                    mediaAdapter.videoCount = videoCount
                    // For example, 5 images and 0 videos use the images text and 0 images and 3
                    // videos use the videos text. Any other pair, including 0 and 0, uses the
                    // combined text with both numbers.
                    if (imageCount != 0 && videoCount == 0) {
                        setSubtitle(
                            getString(
                                R.string.cgallery_album_tips_images,
                                imageCount
                            )
                        )
                    } else if (imageCount == 0 && videoCount != 0) {
                        setSubtitle(
                            getString(
                                R.string.cgallery_album_tips_videos,
                                videoCount
                            )
                        )
                    } else {
                        setSubtitle(
                            getString(
                                R.string.cgallery_album_tips_all,
                                imageCount, videoCount
                            )
                        )
                    }
                }
            }
        )
    }

    override fun showsToolbar(): Boolean {
        return true
    }

    override fun supportsSharedElements(): Boolean {
        return true
    }

    override fun isPrivateAlbum(): Boolean {
        return true
    }

    companion object {

        const val DEFAULT_INDEX = 0

        /**
         * The bundle, which may be null, is set as the fragment's arguments unchanged.
         */
        fun newInstance(bundle: Bundle?): SearchResultDetailFragment {
            val fragment = SearchResultDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
