/*
 * Unless the fragment reports its image loaded, sets its image view to the media item's display
 * URI, and skips a null item or URI without error.
 */
package app.detail

import com.davemorrissey.labs.subscaleview.ImageSource

class ImageLoadRunnable(private val photoFragment: MediaDetailFragment) :
    Runnable {
    override fun run() {
        if (!photoFragment.imageLoaded) {
            val uri = photoFragment.mediaItem?.getDisplayUri() ?: return
            photoFragment.imageView.setImage(ImageSource.uri(uri))
        }
    }
}
