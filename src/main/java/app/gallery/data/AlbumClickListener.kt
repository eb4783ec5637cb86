package app.gallery.data

/**
 * Progress of a batch operation on media (copy, move, delete, restore): the item count, then each
 * processed index, then the end.
 */
interface AlbumClickListener {
    fun onStart(total: Int)
    fun onProgress(processed: Int)
    fun onComplete()
}
