package app.callback

import app.media2.GalleryCallback
import app.media2.GalleryCallbackImpl

/**
 * Holds the GalleryCallback the host app registers at start (the hand-off to the editor).
 */
object CallbackProxyProvider {
    private val proxy = CallbackProxy()

    @JvmStatic
    fun getProxy(): CallbackProxy = proxy

    class CallbackProxy {
        // The app's own hand-off to the editor until the host sets another.
        private var callback: GalleryCallback = GalleryCallbackImpl()

        fun getCGalleryCallback(): GalleryCallback = callback

        fun setCGalleryCallback(callback: GalleryCallback) {
            this.callback = callback
        }
    }
}
