package app.gallery.data

import model.ItemGroup

/**
 * The search row at the top of the photo timeline: the date range of the media, and whether its
 * search button is on.
 */
class SearchHeaderItem(val minDate: Long, val maxDate: Long, val enabled: Boolean) : ItemGroup {
    override var date: Long = maxDate
}
