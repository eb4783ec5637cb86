/*
 * Shows the media of one album with a title and a count subtitle. newInstance stores the album
 * under "album" in the arguments, onCreate reads it into mAlbumItem, and onViewCreated and
 * reloadData rely on it afterwards. reloadData asks the shared viewModel to load by album type,
 * and the observer set in initData turns each albumContents value into adapter rows, image and
 * video counts, a subtitle and the empty-state layout.
 */
package album.ui2

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import app.gallery.grid.MediaListFragment
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.gallery3.R

import kotlin.properties.Delegates

class AlbumDetailFragment : MediaListFragment<MediaItem>() {

    /**
     * Set in onCreate from the arguments; reading it before then throws IllegalStateException.
     */
    private var mAlbumItem: AlbumItem by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { it ->
            mAlbumItem = it.getParcelable("album")!!
        }
    }

    override fun initData() {
        viewModel.albumContents.observe(viewLifecycleOwner, object : Observer<List<MediaItem>?> {
            override fun onChanged(items: List<MediaItem>?) {
                items?.let {
                    mediaAdapter.setList(it)
                    var imageCount = 0
                    var videoCount = 0
                    // Items that are neither ImageItem nor VideoItem land in no count.
                    items.forEach { item ->
                        if (item is ImageItem) {
                            imageCount++
                        } else if (item is VideoItem) {
                            videoCount++
                        }
                    }
                    mediaAdapter.imageCount = imageCount
                    mediaAdapter.videoCount = videoCount

                    // Example: 3 images and 0 videos picks the images text; 0 and 2 picks the
                    // videos text; 3 and 2, and also an empty list with 0 and 0, fall to the
                    // combined text.
                    val subTitle = if (imageCount != 0 && videoCount == 0) {
                        getString(R.string.cgallery_album_tips_images, imageCount)
                    } else if (imageCount == 0 && videoCount != 0) {
                        getString(R.string.cgallery_album_tips_videos, videoCount)
                    } else {
                        getString(R.string.cgallery_album_tips_all, imageCount, videoCount)
                    }
                    setSubtitle(subTitle)
                    if (items.isNotEmpty()) {
                        noPhotosLayout.visibility = View.GONE
                    } else {
                        noPhotosLayout.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        // The next view's observer then receives null, which it skips, until new contents are
        // loaded.
        viewModel.albumContents.value = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            val displayName = mAlbumItem.getDisplayName(it)
            displayName?.let { title ->
                setTitle(title)
            }
        }
    }

    override fun reloadData() {
        // For type 3 nothing is started while repository.isLoading() is true; loaded contents
        // arrive through albumContents.
        when (mAlbumItem.type) {
            4 -> {
                viewModel.getRecyclerBinList(0)
            }

            3 -> {
                val result = viewModel.repository.isLoading()
                if (!result) {
                    viewModel.loadFavorite()
                }
            }
            else -> {
                viewModel.getAlbumChildrenList(mAlbumItem)
            }
        }
    }

    override fun isPrivateAlbum(): Boolean {
        return mAlbumItem.type == 3 || mAlbumItem.type == 1
    }

    companion object {
        fun newInstance(
            bundle: Bundle?,
            albumItem: AlbumItem,
            isSimpleMode: Boolean
        ): AlbumDetailFragment {
            val fragment = AlbumDetailFragment()
            // A caller's bundle is reused and changed in place, so its own extras travel with the
            // fragment next to the two keys added here.
            fragment.arguments = bundle ?: Bundle()
            fragment.arguments?.apply {
                putParcelable("album", albumItem)
                putBoolean("key-is-simple-mode", isSimpleMode)
            }
            return fragment
        }
    }
}
