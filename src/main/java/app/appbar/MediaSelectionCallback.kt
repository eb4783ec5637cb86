/*
 * Callbacks for media item lists that are replaced, selected or removed, each receiving mutable
 * lists.
 */
package app.appbar

import com.fenvaro.photos.gallery.data.bean.MediaItem

interface MediaSelectionCallback {
    fun onItemsReplaced(
        oldItems: MutableList<MediaItem>,
        newItems: MutableList<MediaItem>
    )
    fun onItemsSelected(items: MutableList<MediaItem>)
    fun onItemsRemoved(items: MutableList<MediaItem>)
}
