package app.detail

import image.UriImageSource

class ImageLoadRunnable(private val photoFragment: MediaDetailFragment) :
    Runnable {
    override fun run() {
        // Runs only until an image is loaded; a missing item or URI exits silently.
        if (!photoFragment.imageLoaded) {
            val uri = photoFragment.mediaItem?.displayUri ?: return
            photoFragment.imageView.setImage(UriImageSource(uri))
        }
    }
}
