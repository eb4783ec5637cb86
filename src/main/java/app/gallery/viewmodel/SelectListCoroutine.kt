/*
 * Loads a sorted media list on the IO dispatcher and assigns it to selectList on the caller's
 * context.
 */
package app.gallery.viewmodel

import androidx.lifecycle.MutableLiveData
import app.gallery.data2.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun selectListCoroutine(galleryRepository: GalleryRepository, mediaType: Int, selectList: MutableLiveData<List<MediaItem>>) {
    // Only 1 selects images; 2, 0 or any other value falls to SortedVideoLoader.
    val list = when (mediaType) {
        1 -> {
            withContext(Dispatchers.IO) {
                SortedImageDataLoader(galleryRepository)
            }
        }
        else -> {
            withContext(Dispatchers.IO) {
                SortedVideoLoader(galleryRepository)
            }
        }
    }
    selectList.value = list
}
