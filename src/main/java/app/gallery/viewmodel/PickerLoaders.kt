package app.gallery.viewmodel

import app.gallery.data2.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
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

/** The favourite media; media type 1 keeps images, 2 videos, others both. */
suspend fun FavoriteDataLoader(galleryRepository: GalleryRepository, mediaType: Int): List<MediaItem> =
    galleryRepository.provideFavoriteData(mediaType)

/** The private album's media, newest first; media type 1 keeps images, 2 videos, others both. */
suspend fun PrivateDataLoader(galleryRepository: GalleryRepository, mediaType: Int): List<MediaItem> =
    galleryRepository.providePrivateData(0).filter {
        when (mediaType) {
            1 -> it is ImageItem
            2 -> it is VideoItem
            else -> true
        }
    }
