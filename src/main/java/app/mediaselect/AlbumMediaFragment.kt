/*
 * Lists an album's media from the singleton AlbumLiveData, with the album itself as an optional
 * first row. Both observers are added with observeForever, so they ignore the view lifecycle and
 * are removed by hand in onDestroyView. selectedAlbum is registered first, so when both already
 * hold values the header is known before the list is built.
 */
package app.mediaselect

import androidx.lifecycle.Observer

import app.gallery.data2.GalleryDataHolder
import app.gallery.grid.MediaListFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem

import app.progress.ProgressTask
import model.Album

import java.util.Collections

class AlbumMediaFragment: MediaListFragment<Album>() {
    private var currentAlbum: ProgressTask? = null
    private var hasHeader = false

    override fun initData() {
        AlbumLiveData.selectedAlbum.observeForever(albumObserver)
        AlbumLiveData.mediaList.observeForever(mediaObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AlbumLiveData.mediaList.removeObserver(mediaObserver)
        AlbumLiveData.selectedAlbum.removeObserver(albumObserver)
    }

    override fun reloadData() {

    }

    /**
     * Example: with an album set and 3 items the adapter gets 4 rows and hasHeader becomes true,
     * so getMediaPosition(1) gives 0.
     */
    private val mediaObserver = object : Observer<List<MediaItem>> {
        override fun onChanged(t: List<MediaItem>) {
            val list = arrayListOf<Album>()
            currentAlbum?.let {
                list.add(it)
            }
            val list1 = arrayListOf<MediaItem>()
            list1.addAll(t!!)
            list1.sortWith(MediaItem.SORT_DESC)
            list.addAll(list1)
            hasHeader = currentAlbum != null
            mediaAdapter.setList(list)
        }
    }

    /**
     * Only stores the album; rows change on the next mediaList value.
     */
    private val albumObserver = object : Observer<ProgressTask> {
        override fun onChanged(t: ProgressTask) {
            currentAlbum = t
        }
    }

    override fun publishSelectedList(item: MediaItem?) {
        val list = AlbumLiveData.mediaList.value?.sortedWith(MediaItem.SORT_DESC)
        GalleryDataHolder.mediaList.value = list

    }

    /**
     * Subtracts one for the header row when mediaObserver placed one before the items.
     */
    override fun getMediaPosition(index: Int): Int {
        return if (hasHeader) index - 1 else index
    }

}
