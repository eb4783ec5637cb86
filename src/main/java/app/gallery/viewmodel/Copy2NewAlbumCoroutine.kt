package app.gallery.viewmodel

import app.gallery.data.AlbumClickListener
import app.gallery.data2.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Forwards to copy2NewAlbum; progress is reported only through the listener, since nothing is
 * returned.
 */
suspend fun copy2NewAlbumCoroutine(galleryRepository: GalleryRepository, albumName: String, mediaItems: List<MediaItem>, onProgressUpdateListener: AlbumClickListener) {
    galleryRepository.copy2NewAlbum(albumName, mediaItems, onProgressUpdateListener)
}
