/*
 * Parent-fragment hook that receives selection changes and supplies the current selection.
 */
package app.gallery.picker

import com.fenvaro.photos.gallery.data.bean.MediaItem

interface SelectItemCallback {
    fun onItemSelected(mediaItem: MediaItem)
    fun onItemDeselected(mediaItem: MediaItem)
    fun getSelectedItems(): List<MediaItem>
}
