/*
 * Callback that receives the full replacement list of media items.
 */
package app.appbar

import com.fenvaro.photos.gallery.data.bean.MediaItem

interface MediaListCallback {
    fun onItemsChanged( newItems: List<MediaItem>)
}
