package app.gallery.viewmodel

import app.gallery.data2.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.Collections

// The loaders the picker's coroutines run on the IO dispatcher.

/** The "recent" album (type 6): every image and video, newest as cover. */
suspend fun RecentAlbumLoader(galleryRepository: GalleryRepository): AlbumItem = galleryRepository.provideRecentAlbum()

/** Every image, newest first. */
suspend fun SortedImageDataLoader(galleryRepository: GalleryRepository): List<MediaItem> =
    galleryRepository.provideSortedTimeLineData().filter { it is ImageItem }

/** Every video, newest first. */
suspend fun SortedVideoLoader(galleryRepository: GalleryRepository): List<MediaItem> {
    val videos = ArrayList(galleryRepository.provideVideos())
    Collections.sort(videos, MediaItem.SORT_DESC)
    return videos
}

/** The media of [albumItem]; media type 1 keeps images, 2 videos, others both. */
suspend fun AlbumChildrenLoader(galleryRepository: GalleryRepository, albumItem: AlbumItem, mediaType: Int): List<MediaItem> =
    galleryRepository.provideAlbumDetailData(albumItem, mediaType)
