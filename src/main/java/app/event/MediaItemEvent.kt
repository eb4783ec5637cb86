/*
 * Event that pairs a media item with its position.
 */
package app.event

import com.fenvaro.photos.gallery.data.bean.MediaItem

class MediaItemEvent(val position: Int,val mediaItem: MediaItem)
