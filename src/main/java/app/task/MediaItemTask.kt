/*
 * A template Runnable: run feeds each item to processItem in order, reports start, progress and
 * completion to a listener, and always calls onFinish before onComplete, so subclasses can batch
 * their writes in onFinish.
 */
package app.task

import app.gallery.data.AlbumClickListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.lang.ref.WeakReference

internal abstract class MediaItemTask(
    val items: List<MediaItem>,
    callback: AlbumClickListener?
) : Runnable {
    /**
     * Held weakly so a queued task does not keep the listener alive. It is read once per run.
     */
    protected val callback: WeakReference<AlbumClickListener> =
        WeakReference<AlbumClickListener>(callback)

    override fun run() {
        // An empty list triggers no callbacks and no onFinish.
        if (items.isEmpty()) {
            return
        }
        val count = items.size
        val c = callback.get()
        c?.onStart(count)
        try {
            for (i in 0 until count) {
                try {
                    val item = items[i]
                    processItem(item)
                    c?.onProgress(i)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // The first failure stops all later items, but the finally block still flushes
                    // and completes.
                    break
                }
            }
        } finally {
            onFinish()
            c?.onComplete()
        }
    }

    protected abstract fun onFinish()
    protected abstract fun processItem(mediaItem: MediaItem)
}
