package app.gallery.data

/**
 * Told by the data source whenever the in-memory media change; holds the date range of the media.
 */
interface MediaSource {
    var minDate: Long
    var maxDate: Long
    fun onDataChanged()
}
