package app.gallery.viewmodel

import app.gallery.data2.GalleryRepository

/**
 * Generates last year's featured media (once a year, from the memories tab); produces no result.
 */
suspend fun featuredOfYearCoroutine(galleryRepository: GalleryRepository) {
    galleryRepository.generateFeaturedOfYear()
}
