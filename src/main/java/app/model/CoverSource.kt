package app.model

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * One memories section: its type (0 on this day, 3 a run of days, 4 the first run, 5 the story
 * title row), its media, titles and the time it is ordered by.
 */
class CoverSource(
    @JvmField var type: Int,
    @JvmField var list: MutableList<MediaItem>? = null,
    @JvmField var title: String? = null,
    @JvmField var subtitle: String? = null,
    @JvmField var time: Long = 0L
) {
    companion object {
        /** Newest section first. */
        @JvmField
        val COMPARATOR = Comparator<CoverSource> { a, b -> b.time.compareTo(a.time) }
    }
}
