/*
 * Runs PrivateDataLoader on the IO dispatcher and assigns its list to the LiveData after returning
 * to the caller's context, which must be the main thread.
 */
package app.gallery.viewmodel

import androidx.lifecycle.MutableLiveData
import app.gallery.data2.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun privateDataCoroutine(galleryRepository: GalleryRepository, mediaType: Int, albumContents: MutableLiveData<List<MediaItem>>) {
    albumContents.value = withContext(Dispatchers.IO) {
        PrivateDataLoader(galleryRepository, mediaType)
    }
}
