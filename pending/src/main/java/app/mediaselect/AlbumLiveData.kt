package app.mediaselect

import androidx.lifecycle.MutableLiveData

import com.fenvaro.photos.gallery.data.bean.MediaItem

import item.AlbumHeader
import model.SortOption

/**
 * Process-wide holder shared between screens; values persist until overwritten.
 */
object AlbumLiveData {

    var mediaList: MutableLiveData<List<MediaItem>> = MutableLiveData()

    val albumName: MutableLiveData<String> = MutableLiveData()
    val albumTip: MutableLiveData<String> = MutableLiveData()

    val sortOption: MutableLiveData<SortOption> = MutableLiveData()
    val sortOrder: MutableLiveData<Int> = MutableLiveData()
    val selectedAlbum: MutableLiveData<AlbumHeader> = MutableLiveData()
}
