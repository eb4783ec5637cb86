/*
 * Sets the LiveData to getAllMedia synchronously on the calling thread, which must be the main
 * thread.
 */
package app.gallery.viewmodel

import androidx.lifecycle.MutableLiveData
import app.gallery.data2.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem

fun sortMediaListCoroutine(galleryRepository: GalleryRepository, mediaLiveData: MutableLiveData<List<MediaItem>>) {
    mediaLiveData.value = galleryRepository.getAllMedia()
}
