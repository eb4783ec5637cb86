/*
 * Shows the media list published on the hub's media-list LiveData in a grid with no toolbar and no
 * drag selection. Each emission, observed while the fragment's view exists, replaces the adapter's
 * whole list.
 */
package app.search

import androidx.lifecycle.Observer
import app.gallery.grid.MediaListFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem

class SearchResultListFragment : MediaListFragment<MediaItem>() {

    override fun showsToolbar(): Boolean {
        return false
    }

    override fun supportsDragSelect(): Boolean {
        return false
    }

    override fun reloadData() {

    }

    override fun initData() {
        SearchLiveDataHub.mediaListLiveData.observe(
            viewLifecycleOwner,
            object : Observer<List<MediaItem>> {
                override fun onChanged(list: List<MediaItem>) {
                    mediaAdapter.setList(list)
                }
            }
        )
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
