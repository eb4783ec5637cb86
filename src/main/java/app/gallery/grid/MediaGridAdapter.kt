/*
 * Binds a gallery list to a RecyclerView: the list passes through an AsyncListDiffer, and each
 * entry's class picks one of four row kinds (media thumbnail, day title, search row, memories
 * header). Taps and long presses are forwarded by position to the listeners passed in, while
 * selection lives in selectedPositions and selectedItemsByGroup, which the adapter only reads
 * while binding. setItems recounts images and videos before submitting, and those counts feed the
 * search row. One shared request builder, cloned and sized to itemSize, serves both thumbnail
 * binding and Glide's ListPreloader.
 */
package app.gallery.grid

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ItemRangeListener
import app.appbar.ViewScrollListener
import app.appbar.ViewStateListener
import app.gallery.data.SearchHeaderItem
import app.progress.ProgressTask
import app.storage.TimeUtils
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.widget.TimeDetailHeader
import com.fenvaro.photos.gallery.data.bean.GroupItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import model.Album
import model.ItemGroup
import java.text.DateFormat
import java.util.Date

/**
 * The media grid of the gallery lists: an optional search row, day titles (each with a box that
 * selects its whole day) and square thumbnails loaded through Glide. In selection mode a tap
 * toggles an item, a long press starts drag selection.
 */
class MediaGridAdapter<T : ItemGroup>(
    val itemClickListener: ViewScrollListener,
    val itemLongClickListener: ViewStateListener,
    val selectRangeListener: ItemRangeListener,
    val selectedPositions: List<Int>,
    val selectedItemsByGroup: Map<String, MutableList<MediaItem>>,
    val requestBuilder: RequestBuilder<Drawable>,
    val itemSize: Int,
    listListener: AsyncListDiffer.ListListener<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<T> {

    /**
     * The list listener passed in is registered at construction, so its owner hears every list the
     * differ commits, the first one included.
     */
    private val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<T>() {
        // Identity: media match by class and mediaId, albums by class and dayKey, and any two
        // search rows count as the same row, so a changed search row is updated in place rather
        // than removed and reinserted.
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = when {
            oldItem is MediaItem && newItem is MediaItem -> oldItem.javaClass == newItem.javaClass && oldItem.mediaId == newItem.mediaId
            oldItem is Album && newItem is Album -> oldItem.javaClass == newItem.javaClass && oldItem.dayKey == newItem.dayKey
            else -> oldItem is SearchHeaderItem && newItem is SearchHeaderItem
        }

        // Media compare with equals; a search row is unchanged only if its dates and enabled flag
        // match; a day title only if its position value, which the title box uses as the day's
        // item count, matches; anything else always counts as changed and is rebound.
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = when (oldItem) {
            is MediaItem -> oldItem == newItem
            is SearchHeaderItem -> newItem is SearchHeaderItem && oldItem.minDate == newItem.minDate &&
                oldItem.maxDate == newItem.maxDate && oldItem.enabled == newItem.enabled
            is TimeLineGroupItem -> newItem is TimeLineGroupItem && oldItem.position == newItem.position
            else -> false
        }
    }).also { it.addListListener(listListener) }

    /**
     * Changed only through setSelectMode, which rebinds every row.
     */
    var isSelectMode = false
        private set
    var maxSelectCount: Int? = null
    var displayStyle = 0
    var sortOrder = 0
    var minDate = 0L
    var maxDate = 0L
    var searchEnabled = true
    var imageCount = 0
    var videoCount = 0

    fun setItems(items: List<T>) {
        // The old count is read before the new counts are set, so the commit callback can tell
        // whether the number of media changed.
        val oldCount = getMediaCount()
        imageCount = items.count { it is ImageItem }
        videoCount = items.count { it is VideoItem }
        // The search row shows the count, which its item doesn't hold: a new count rebinds it.
        differ.submitList(ArrayList(items)) {
            // The callback runs after the new list is committed. Example: going from 10 to 11
            // photos with the same date range leaves the search row's fields equal, so the diff
            // would not rebind it; this call does.
            if (getMediaCount() != oldCount && getItem(0) is SearchHeaderItem) notifyItemChanged(0)
        }
    }

    fun setList(items: List<T>) = setItems(items)

    /**
     * Out-of-range positions such as NO_POSITION (-1) give null instead of throwing; the title
     * box's click handler reads an item before checking its position and relies on this.
     */
    fun getItem(position: Int): T? = differ.currentList.getOrNull(position)

    fun getDataList(): List<T> = differ.currentList

    val currentList: List<T>
        get() = differ.currentList

    fun getMediaCount(): Int = imageCount + videoCount

    fun setSelectMode(selectMode: Boolean) {
        if (isSelectMode != selectMode) {
            isSelectMode = selectMode
            // A mode change rebinds every row so that the check boxes appear or hide on all media
            // and title rows at once.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = differ.currentList.size

    /**
     * Anything that is not media, a search row or a ProgressTask becomes a title row and is bound
     * as a GroupItem.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is MediaItem -> TYPE_MEDIA
        is SearchHeaderItem -> TYPE_SEARCH
        is ProgressTask -> TYPE_HEADER
        else -> TYPE_TITLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_SEARCH -> SearchViewHolder(inflater.inflate(R.layout.cgallery_header_iamge_search, parent, false), this)
            // The memories header is built in code rather than inflated, full width and as tall as
            // its content.
            TYPE_HEADER -> HeaderViewHolder(TimeDetailHeader(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) })
            TYPE_TITLE -> TitleViewHolder(inflater.inflate(R.layout.cgallery_item_grid_title, parent, false), this)
            else -> MediaViewHolder(inflater.inflate(R.layout.adapter_editor_zoom_media_item, parent, false), this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position with no item binds nothing.
        val item = getItem(position) ?: return
        when (holder) {
            is MediaViewHolder -> holder.bind(item as MediaItem, position)
            is TitleViewHolder -> holder.bind(item as GroupItem, position)
            is SearchViewHolder -> holder.bind(item as SearchHeaderItem)
            is HeaderViewHolder -> (holder.itemView as TimeDetailHeader).setData(item as ProgressTask)
        }
    }

    /**
     * Only media rows are preloaded; titles and headers return an empty list, so the preloader
     * skips them.
     */
    override fun getPreloadItems(position: Int): List<T> {
        val item = getItem(position)
        return if (item is MediaItem) listOf(item) else emptyList()
    }

    /**
     * Builds the same request as MediaViewHolder.bind (display uri, cache-key signature,
     * itemSize), so the preloaded image matches the one the row asks for when it binds.
     */
    override fun getPreloadRequestBuilder(item: T): RequestBuilder<*>? {
        return if (item is MediaItem) {
            requestBuilder.clone().load(item.getDisplayUri()).signature(item.getCacheKey()).override(itemSize)
        } else null
    }

    class MediaViewHolder(view: View, private val adapter: MediaGridAdapter<*>) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.iv_image)
        val selectCheckBox: CheckBox = view.findViewById(R.id.media_select_check)
        private val durationView: TextView = view.findViewById(R.id.cgallery_video_duration)

        init {
            imageView.setOnClickListener { v ->
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) adapter.itemClickListener.onViewChanged(v, position)
            }
            imageView.setOnLongClickListener { v ->
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) adapter.itemLongClickListener.onViewStateChanged(v, position)
                // The long press is always consumed, even when dropped, so no ordinary click
                // follows it.
                true
            }
        }

        fun bind(item: MediaItem, position: Int) {
            // The tag and the transition name both carry the mediaId, tying the view to its media
            // rather than to its position.
            itemView.tag = item.mediaId
            imageView.transitionName = item.mediaId.toString()
            imageView.layoutParams.height = adapter.itemSize
            selectCheckBox.visibility = if (adapter.isSelectMode) View.VISIBLE else View.GONE
            // Selection is kept by list position, not by media id.
            selectCheckBox.isChecked = adapter.selectedPositions.contains(position)
            if (item is VideoItem) {
                durationView.visibility = View.VISIBLE
                durationView.text = TimeUtils.formatDuration(item.duration)
            } else {
                durationView.visibility = View.GONE
            }
            // Cloning keeps the per-row uri, signature and size from changing the shared builder.
            adapter.requestBuilder.clone().load(item.getDisplayUri()).signature(item.getCacheKey())
                .override(adapter.itemSize).into(imageView)
        }
    }

    class TitleViewHolder(view: View, private val adapter: MediaGridAdapter<*>) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val titleCheckBox: CheckBox = view.findViewById(R.id.title_select_check)

        init {
            // CheckBox flips its state before this listener runs, so isChecked is the state the
            // user just chose.
            titleCheckBox.setOnClickListener {
                val position = bindingAdapterPosition
                val item = adapter.getItem(position)
                if (position != RecyclerView.NO_POSITION && item is TimeLineGroupItem) {
                    // The day's media directly follow its title, and item.position is their count;
                    // for example, a title at 5 holding 3 items calls onRangeChanged(6, 9,
                    // checked) and rebinds rows 6 to 8.
                    adapter.selectRangeListener.onRangeChanged(position + 1, position + 1 + item.position, titleCheckBox.isChecked)
                    // Only the day's media rows are rebound, so their boxes show the new state;
                    // the title row itself is not rebound here.
                    adapter.notifyItemRangeChanged(position + 1, item.position)
                }
            }
        }

        fun bind(item: GroupItem, position: Int) {
            titleView.text = DateFormat.getDateInstance(DateFormat.LONG).format(Date(item.date))
            // The day box shows only in selection mode and only on timeline day titles.
            titleCheckBox.visibility = if (adapter.isSelectMode && item is TimeLineGroupItem) View.VISIBLE else View.GONE
            val selected = adapter.selectedItemsByGroup[item.getGroupKey()]
            // Checked only when the group's selected list is exactly as long as the day's count: 3
            // of 3 selected is checked, while 2 of 3 or no entry is unchecked.
            titleCheckBox.isChecked = item is TimeLineGroupItem && selected != null && selected.size == item.position
        }
    }

    class SearchViewHolder(view: View, private val adapter: MediaGridAdapter<*>) : RecyclerView.ViewHolder(view) {
        private val mediaCountView: TextView = view.findViewById(R.id.tv_media_count)
        private val searchButton: TextView = view.findViewById(R.id.btn_search)

        init {
            view.tag = "SearchViewHolder"
            searchButton.setOnClickListener { v ->
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) adapter.itemClickListener.onViewChanged(v, position)
            }
        }

        fun bind(item: SearchHeaderItem) {
            val context = itemView.context
            // The count comes from the adapter's image and video counts, not from the row's item.
            mediaCountView.text = context.getString(R.string.search_item_count, adapter.getMediaCount())
            // Two separate flags: the item decides whether the button shows at all, the adapter
            // whether it can be pressed.
            searchButton.visibility = if (item.enabled) View.VISIBLE else View.GONE
            searchButton.isEnabled = adapter.searchEnabled
            searchButton.setTextColor(ContextCompat.getColor(context, R.color.fragment_photos_search_text))
        }
    }

    /** The memories detail header (cover, title, dates, count) above an album's media. */
    class HeaderViewHolder(view: TimeDetailHeader) : RecyclerView.ViewHolder(view)

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val TYPE_MEDIA = 0
        const val TYPE_TITLE = 1
        const val TYPE_SEARCH = 2
        const val TYPE_HEADER = 3
    }
}
