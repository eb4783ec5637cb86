/*
 * Loads an album's media via AlbumChildrenLoader on the IO dispatcher and stores the list in the
 * given LiveData.
 */
package app.gallery.viewmodel

import androidx.lifecycle.MutableLiveData
import app.gallery.data2.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun albumChildrenCoroutine(
    galleryRepository: GalleryRepository,
    albumItem: AlbumItem,
    mediaType: Int,
    albumContents: MutableLiveData<List<MediaItem>>
) {
    // Assigning value needs the main thread, so callers must run on it.
    albumContents.value = withContext(Dispatchers.IO) {
        AlbumChildrenLoader(galleryRepository, albumItem, mediaType)
    }
}
