package app.gallery.viewmodel

import app.gallery.data2.GalleryRepository

/**
 * Only triggers a full repository refresh and produces no result.
 */
suspend fun featuredOfYearCoroutine(galleryRepository: GalleryRepository) {
    galleryRepository.refreshAll()
}
