package app.model

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * One memories section: its type (0 on this day, 1 a trip grouped by place, 2 featured of the
 * year, 3 a run of days, 4 the first run, 5 the story title row), its media, titles, its media in
 * groups (types 1 and 2; one group of all the media unless given) and the time it is ordered by.
 */
class CoverSource(
    @JvmField var type: Int,
    list: List<MediaItem>? = null,
    @JvmField var title: String? = null,
    groups: List<List<MediaItem>>? = null,
    @JvmField var time: Long = 0L
) {
    @JvmField
    var items: List<MediaItem> = list ?: emptyList()

    @JvmField
    var featuredGroups: List<List<MediaItem>> = groups ?: listOf(items)

    fun copy(): CoverSource = CoverSource(type, items, title, featuredGroups, time)

    companion object {
        /** Newest section first. */
        @JvmField
        val COMPARATOR = Comparator<CoverSource> { a, b -> b.time.compareTo(a.time) }
    }
}
