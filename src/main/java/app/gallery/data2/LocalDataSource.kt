package app.gallery.data2

import app.event.MemoryUpdatedEvent
import app.gallery.data.MediaSource
import app.media.cache.EventBusHolder

/**
 * Tells every gallery list that the media changed (MemoryUpdatedEvent) and keeps the date range
 * of the media.
 */
class LocalDataSource : MediaSource {
    @Volatile
    override var minDate: Long = 0L

    @Volatile
    override var maxDate: Long = 0L

    override fun onDataChanged() {
        EventBusHolder.bus().post(MemoryUpdatedEvent())
    }
}
