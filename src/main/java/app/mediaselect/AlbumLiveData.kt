/*
 * Singleton holder of LiveData values, so they outlive any fragment; AlbumMediaFragment reads
 * selectedAlbum and mediaList from it. Replacing the mediaList var leaves existing observers on
 * the old instance.
 */
package app.mediaselect

import androidx.lifecycle.MutableLiveData

import com.fenvaro.photos.gallery.data.bean.MediaItem

import app.model.CoverSource
import app.progress.ProgressTask

object AlbumLiveData {

    var mediaList: MutableLiveData<List<MediaItem>> = MutableLiveData()

    val albumName: MutableLiveData<String> = MutableLiveData()
    val albumTip: MutableLiveData<String> = MutableLiveData()

    val sortOption: MutableLiveData<CoverSource> = MutableLiveData()
    val sortOrder: MutableLiveData<Int> = MutableLiveData()
    val selectedAlbum: MutableLiveData<ProgressTask> = MutableLiveData()
}
