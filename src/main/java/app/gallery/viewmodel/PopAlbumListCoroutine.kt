/*
 * Builds the picker's album list with the recent album first, then the albums from
 * provideAlbumData, dropping empty ones by a count chosen from the media type.
 */
package app.gallery.viewmodel

import androidx.lifecycle.MutableLiveData
import app.gallery.data2.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun popAlbumListCoroutine(galleryRepository: GalleryRepository, mediaType: Int, popAlbumList: MutableLiveData<List<AlbumItem>>) {
    val albumList = galleryRepository.provideAlbumData(3, mediaType)
    val recentAlbum = withContext(Dispatchers.IO) {
        RecentAlbumLoader(galleryRepository)
    }
    val newList = ArrayList<AlbumItem>()
    // Type 1 filters on getItemCount and type 2 on getSubItemCount; any other type keeps every
    // album, including an empty recent album.
    when (mediaType) {
        1 -> {
            if (recentAlbum.getItemCount() > 0)
                newList.add(recentAlbum)
            newList.addAll(albumList.filter { it.getItemCount() > 0 })
        }
        2 -> {
            if (recentAlbum.getSubItemCount() > 0)
                newList.add(recentAlbum)
            newList.addAll(albumList.filter { it.getSubItemCount() > 0 })
        }
        else -> {
            newList.add(recentAlbum)
            newList.addAll(albumList)
        }
    }
    popAlbumList.value = newList
}
