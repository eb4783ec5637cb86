package app.callback

import app.media2.GalleryCallback

/**
 * Holds the GalleryCallback the host app registers at start (the hand-off to the editor).
 */
object CallbackProxyProvider {
    private val proxy = CallbackProxy()

    @JvmStatic
    fun getProxy(): CallbackProxy = proxy

    class CallbackProxy {
        private var callback: GalleryCallback? = null

        fun getCGalleryCallback(): GalleryCallback? = callback

        fun setCGalleryCallback(callback: GalleryCallback?) {
            this.callback = callback
        }
    }
}
