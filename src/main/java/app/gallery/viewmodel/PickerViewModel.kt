/*
 * Backs a media picker by keeping album and media lists in LiveData and filling them through the
 * top-level loader coroutines or repository calls. The suspend load functions must be called from
 * the main thread because each of their coroutines assigns LiveData.value, while loadAlbumData and
 * moveToNewAlbum launch in viewModelScope themselves and do nothing when the repository reports it
 * is loading. loadSelectList and loadAlbumChildren both write selectList, so the later one to
 * finish wins. copyToNewAlbum marks mediaTask running for the length of the copy.
 */
package app.gallery.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.data.AlbumClickListener
import app.gallery.data2.GalleryRepository
import app.progress.ProgressData
import app.storage.MediaStoreHelper
import app.storage.StorageUtils
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.io.File
import kotlinx.coroutines.launch

class PickerViewModel(application: Application) : AndroidViewModel(application) {
    val repository = GalleryRepository.getInstance(application)

    val albumData = MutableLiveData<List<AlbumItem>>()
    val selectList = MutableLiveData<List<MediaItem>>()
    val popAlbumList = MutableLiveData<List<AlbumItem>>()

    /** The item the picker's list last opened, cleared when the list is replaced. */
    val currentItem = MutableLiveData<MediaItem?>()

    suspend fun loadPopAlbumList(mediaType: Int) = popAlbumListCoroutine(repository, mediaType, popAlbumList)

    suspend fun loadSelectList(mediaType: Int) = selectListCoroutine(repository, mediaType, selectList)

    suspend fun loadAlbumChildren(albumItem: AlbumItem, mediaType: Int) = albumChildrenCoroutine(repository, albumItem, mediaType, selectList)

    /** The copy into a new album that runs, if any. */
    val mediaTask = ProgressData(0)

    fun loadAlbumData(albumMode: Int, mediaType: Int, supportMovies: Boolean) {
        // A call made while loading is dropped, not queued, and nothing is posted to albumData.
        if (repository.isLoading()) return
        viewModelScope.launch {
            val albumList = repository.provideAlbumData(albumMode, mediaType)
            val newList = ArrayList<AlbumItem>()
            // Under scoped storage only albums in known media folders pass; otherwise every album
            // is kept unchanged.
            if (StorageUtils.isScopedStorage()) {
                // Keep only albums that lie in one of the known media directories
                albumList.forEach { albumItem ->
                    albumItem.path?.let {
                        val file = File(it)
                        // First match the album path itself: for example picturesDir is kept,
                        // while moviesDir is kept only when supportMovies is true.
                        val isAdd = when (file.path) {
                            StorageUtils.dcimDir, StorageUtils.cameraDir,
                            StorageUtils.screenshotsDir, StorageUtils.picturesDir -> true
                            StorageUtils.moviesDir -> supportMovies
                            else -> {
                                // Otherwise test the parent, so picturesDir/Trips is kept; failing
                                // that, the grandparent goes to MediaStoreHelper.isMediaDirectory,
                                // and a path with no parent or grandparent is dropped.
                                file.parent?.let { parent ->
                                    val parentFile = File(parent)
                                    when (parentFile.path) {
                                        StorageUtils.dcimDir, StorageUtils.cameraDir,
                                        StorageUtils.screenshotsDir, StorageUtils.picturesDir -> true
                                        StorageUtils.moviesDir -> supportMovies
                                        else -> {
                                            if (parentFile.parent != null)
                                                MediaStoreHelper.isMediaDirectory(File(parentFile.parent!!), supportMovies, "")
                                            else false
                                        }
                                    }
                                } ?: false
                            }
                        }
                        if (isAdd)
                            newList.add(albumItem)
                    }
                }
            } else
                newList.addAll(albumList)
            albumData.value = newList
        }
    }

    fun moveToNewAlbum(albumName: String?, mediaItems: List<MediaItem>, onProgressUpdateListener: AlbumClickListener?) {
        if (repository.isLoading()) return
        viewModelScope.launch {
            // A null albumName ends the coroutine without moving anything or calling replaceMedia.
            val searchMedia = repository.move2NewAlbum(albumName ?: return@launch, mediaItems, onProgressUpdateListener)
            // move2NewAlbum must return at least two entries; the first two go to replaceMedia in
            // that order.
            repository.replaceMedia(searchMedia[0], searchMedia[1])
        }
    }

    /** Copies [mediaItems] into the new album [albumName]. */
    suspend fun copyToNewAlbum(albumName: String, mediaItems: List<MediaItem>, onProgressUpdateListener: AlbumClickListener?) {
        // Cleared in finally so the flag resets even if the copy throws or is cancelled.
        mediaTask.isRunning = true
        try {
            repository.copy2NewAlbum(albumName, mediaItems, onProgressUpdateListener)
        } finally {
            mediaTask.isRunning = false
        }
    }
}
