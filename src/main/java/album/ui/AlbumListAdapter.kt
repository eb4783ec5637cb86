/*
 * Shows a list of AlbumItem records in a RecyclerView grid as three kinds of rows: a create-album
 * header (item type 7), a bottom section (type 9) and album cells for every other type.
 * SpanSizeLookup gives the header and the bottom section 3 spans each and each album cell 1.
 * getItemViewType maps item types to view types and also records the header's index in
 * headerPosition, which the selection rules use so that only later cells can be selected. A long
 * press on a selectable album cell turns on selection mode, and later taps toggle positions in
 * selectedPositions. Each change posts a SelectSizeChangeEvent on the default EventBus with the
 * selected and selectable counts. Each view holder resolves dark mode once, when it is built,
 * through the shared DarkModeChecker.INSTANCE, and sets its colours and icons from that answer.
 */
package album.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ActionModeListener
import app.appbar.OnCreateAlbumListener
import app.appbar.ViewScrollListener
import app.appbar.ViewStateListener
import app.event.SelectSizeChangeEvent
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * Holds the list and the four callbacks by reference; the adapter never changes mDataList, and
 * item positions index straight into it.
 */
class AlbumListAdapter(
        val mDataList: List<AlbumItem>,
        val mOnItemClickListener: ViewScrollListener,
        val mOnItemLongClickListener: ViewStateListener,
        val mCreateAlbumListener: OnCreateAlbumListener,
        val onGallery1BottomClick: ActionModeListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set whenever getItemViewType meets an item of type 7, and stays 0 until then; selection,
     * checkboxes and the selectable count apply only to positions strictly after it.
     */
    var headerPosition = 0
    /**
     * Only onLongClick sets this here; while it is true, album cells show checkboxes and the
     * create-album action is ignored.
     */
    var isSelectionMode = false
    /**
     * Holds adapter positions in the order they were chosen, not items; they are resolved against
     * mDataList only when selectedItems is read.
     */
    val selectedPositions: MutableList<Int> = ArrayList()

    // Items after the header, except types 5 (other albums) and 8 (privacy), can be selected
    fun countSelectableItems(): Int {
        var count = 0
        // Example: item types [7, 1, 2, 5, 8] with headerPosition 0 give 2, since index 0 is not
        // after the header and types 5 and 8 are skipped.
        for (i in 0 until getItemCount()) {
            if (i > headerPosition) {
                val item = getItem(i)
                if (item != null && item.type != 5 && item.type != 8) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Returns null instead of throwing for any index outside the list, so callers can pass
     * RecyclerView.NO_POSITION (-1) or a stale position.
     */
    fun getItem(position: Int): AlbumItem? {
        return if (mDataList.isEmpty() || position < 0 || position >= mDataList.size) null else mDataList[position]
    }

    /**
     * Built fresh on each read, in selection order; positions that no longer fall inside mDataList
     * are dropped instead of failing.
     */
    val selectedItems: List<AlbumItem>
        get() {
            val result = ArrayList<AlbumItem>()
            for (i in selectedPositions.indices) {
                val item = getItem(selectedPositions[i])
                if (item != null) result.add(item)
            }
            return result
        }

    override fun getItemCount(): Int = mDataList.size

    /**
     * Type 7 and null items give 0 (create-album header), type 9 gives 2 (bottom section) and any
     * other type gives 1 (album cell); headerPosition is updated only here, when a type 7 item is
     * met.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = 0
        val item = getItem(position)
        if (item != null) {
            // type 7 is the create-album header, type 9 the bottom section
            when (item.type) {
                7 -> headerPosition = position
                9 -> viewType = 2
                else -> viewType = 1
            }
        }
        return viewType
    }

    /**
     * The cast holds because onCreateViewHolder only returns AlbumViewHolder subclasses; a
     * position with no item is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val albumViewHolder = holder as AlbumViewHolder
        val item = getItem(position)
        if (item != null) {
            albumViewHolder.bind(item, position)
        }
    }

    /**
     * View type 0 inflates the create-album layout, 2 the bottom section and any other value an
     * album cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: AlbumViewHolder
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_create_album_layout, parent, false)
                holder = CreateAlbumViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_gallery1_album_bottom, parent, false)
                holder = BottomViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.cgallery_item_album, parent, false)
                holder = AlbumItemViewHolder(view)
            }
        }
        return holder
    }

    inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * Every view type other than 1 (header and bottom section) gets 3 spans and each album
         * cell gets 1; this calls getItemViewType, which can also update headerPosition.
         */
        override fun getSpanSize(position: Int): Int = if (1 != getItemViewType(position)) 3 else 1
    }

    /**
     * Lets onBindViewHolder bind any row with one call, whatever its layout.
     */
    abstract inner class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: AlbumItem, position: Int)
    }

    inner class CreateAlbumViewHolder(view: View) : AlbumViewHolder(view), View.OnClickListener {
        val createAlbumText: AppCompatTextView = itemView.findViewById(R.id.cgallery_action_create_album)

        /**
         * Creates the shared DarkModeChecker if none exists, taking its theme mode from the
         * "key_theme" preference (default -1), or else points the existing one at this view's
         * context; dark mode is read only here, so a theme change shows only on holders created
         * afterwards.
         */
        init {
            val title = itemView.findViewById<AppCompatTextView>(R.id.more_album_title)
            val moreAlbumContext = title.context
            val instance = DarkModeChecker.INSTANCE
            if (instance == null) {
                val checker = DarkModeChecker()
                checker.callback = AppPreferences.getInstance(moreAlbumContext)
                checker.themeMode = checker.callback!!.sharedPreferences.getInt("key_theme", -1)
                checker.contextRef = WeakReference(moreAlbumContext)
                DarkModeChecker.INSTANCE = checker
            } else {
                instance.contextRef = WeakReference(moreAlbumContext)
            }
            // INSTANCE cannot be null here, because the branch above sets it when it is missing.
            val darkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
            title.setTextColor(ContextCompat.getColor(title.context, if (darkMode) R.color.dark_fragment_home_album_more else R.color.fragment_home_album_more))
            createAlbumText.setTextColor(ContextCompat.getColor(createAlbumText.context, if (darkMode) R.color.dark_cgallery_album_create_album_text_color else R.color.cgallery_album_create_album_text_color))
        }

        /**
         * Ignored while selection mode is on, so creating an album cannot start in the middle of a
         * selection.
         */
        override fun onClick(view: View?) {
            if (!isSelectionMode) {
                mCreateAlbumListener.onCreateAlbum()
            }
        }

        /**
         * Only the create-album text is made clickable, not the whole row.
         */
        override fun bind(item: AlbumItem, position: Int) {
            createAlbumText.setOnClickListener(this)
        }
    }

    inner class BottomViewHolder(view: View) : AlbumViewHolder(view), View.OnClickListener {
        val deleteCountText: AppCompatTextView = itemView.findViewById(R.id.cgallery_album_delete_count)
        val privacyCount: AppCompatTextView = itemView.findViewById(R.id.cgallery_album_privacy_count)
        val privacyView: View = itemView.findViewById(R.id.cgallery_album_privacy_view)
        val albumView: View = itemView.findViewById(R.id.cgallery_album_view)

        /**
         * Uses the same DarkModeChecker setup as the header; the privacy and delete counts share
         * one colour, and both views share one background.
         */
        init {
            val elseAlbumTitle = itemView.findViewById<TextView>(R.id.cgallery_album_else_title)
            itemView.findViewById<View>(R.id.cgallery_album_privacy_layout).setOnClickListener(this)
            itemView.findViewById<View>(R.id.cgallery_album_delete_layout).setOnClickListener(this)
            val context = privacyCount.context
            val instance = DarkModeChecker.INSTANCE
            if (instance == null) {
                val checker = DarkModeChecker()
                checker.callback = AppPreferences.getInstance(context)
                checker.themeMode = checker.callback!!.sharedPreferences.getInt("key_theme", -1)
                checker.contextRef = WeakReference(context)
                DarkModeChecker.INSTANCE = checker
            } else {
                instance.contextRef = WeakReference(context)
            }
            val darkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
            itemView.findViewById<AppCompatImageView>(R.id.cgallery_album_privacy_img).setImageResource(if (darkMode) R.mipmap.album_ic_privacy_dark else R.mipmap.album_ic_privacy)
            itemView.findViewById<AppCompatImageView>(R.id.cgallery_album_delete_img).setImageResource(if (darkMode) R.mipmap.album_ic_recently_dark else R.mipmap.album_ic_recently)
            elseAlbumTitle.setTextColor(ContextCompat.getColor(elseAlbumTitle.context, if (darkMode) R.color.dark_gallery1_album_bottom_else_album else R.color.gallery1_album_bottom_else_album))
            val countColor = ContextCompat.getColor(privacyCount.context, if (darkMode) R.color.dark_gallery1_album_bottom_else_album_count else R.color.gallery1_album_bottom_else_album_count)
            privacyCount.setTextColor(countColor)
            deleteCountText.setTextColor(countColor)
            val viewBackground = if (darkMode) R.color.dark_gallery1_album_bottom_else_album_view else R.color.gallery1_album_bottom_else_album_view
            albumView.setBackgroundResource(viewBackground)
            privacyView.setBackgroundResource(viewBackground)
        }

        /**
         * Routes clicks by view id: the privacy layout calls onEnter, the delete layout calls
         * onExit, and any other id or a null view is ignored.
         */
        override fun onClick(view: View?) {
            val viewId = view?.id
            if (viewId == null || viewId != R.id.cgallery_album_privacy_layout) {
                if (viewId != null && viewId == R.id.cgallery_album_delete_layout) {
                    onGallery1BottomClick.onExit()
                }
            } else {
                onGallery1BottomClick.onEnter()
            }
        }

        /**
         * The privacy count comes from getSubItemCount and the delete count from getItemCount of
         * the type 9 item.
         */
        override fun bind(item: AlbumItem, position: Int) {
            privacyCount.text = item.getSubItemCount().toString()
            deleteCountText.text = item.getItemCount().toString()
        }
    }

    /**
     * Album cell that handles both taps and long presses; bind keeps the position in itemView.tag,
     * and onClick passes it on to the click listener.
     */
    inner class AlbumItemViewHolder(view: View) : AlbumViewHolder(view), View.OnClickListener, View.OnLongClickListener {
        val thumb: ImageView = itemView.findViewById(R.id.cgallery_album_item_thumbnail)
        val videoIndicator: AppCompatImageView = itemView.findViewById(R.id.cgallery_album_video_indicator)
        val favoriteIcon: AppCompatImageView = itemView.findViewById(R.id.cgallery_album_favorite)
        val title: TextView = itemView.findViewById(R.id.cgallery_album_item_title)
        val countText: TextView = itemView.findViewById(R.id.cgallery_album_item_count)
        val selectOverlay: View = itemView.findViewById(R.id.select_overlay)
        val checkBox: AppCompatCheckBox = itemView.findViewById(R.id.cgallery_album_checkbox)
        /**
         * Cached at construction so that bind can pick dark or light placeholders and icons
         * without asking DarkModeChecker again.
         */
        var isDarkMode: Boolean = false

        /**
         * Resolves dark mode the same way as the other holders, then sets the title, count and
         * thumbnail background colours.
         */
        init {
            val context = thumb.context
            val instance = DarkModeChecker.INSTANCE
            if (instance == null) {
                val checker = DarkModeChecker()
                checker.callback = AppPreferences.getInstance(context)
                checker.themeMode = checker.callback!!.sharedPreferences.getInt("key_theme", -1)
                checker.contextRef = WeakReference(context)
                DarkModeChecker.INSTANCE = checker
            } else {
                instance.contextRef = WeakReference(context)
            }
            val darkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
            isDarkMode = darkMode
            val titleColor = ContextCompat.getColor(title.context, if (darkMode) R.color.dark_cgallery_album_adapter_title_color else R.color.cgallery_album_adapter_title_color)
            title.setTextColor(titleColor)
            countText.setTextColor(ContextCompat.getColor(countText.context, if (darkMode) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color))
            val thumbBackground = if (darkMode) R.color.dark_fragment_home_album_thumb_bg else R.color.fragment_home_album_thumb_bg
            thumb.setBackgroundResource(thumbBackground)
        }

        override fun onClick(view: View?) {
            // adapterPosition can be NO_POSITION while a layout is pending, and getItem then
            // returns null.
            val item = getItem(adapterPosition)

            // Toggling applies only in selection mode, to cells after the header whose type is
            // neither 5 nor 8; the event carries the new selected count and the selectable total,
            // for example 3 of 10.
            if (isSelectionMode && adapterPosition != RecyclerView.NO_POSITION &&
                    adapterPosition > headerPosition && item != null &&
                    item.type != 5 &&
                    item.type != 8) {

                if (selectedPositions.contains(adapterPosition)) {
                    // Removes the position value itself, not the entry at that index.
                    selectedPositions.remove(Integer.valueOf(adapterPosition))
                } else {
                    selectedPositions.add(Integer.valueOf(adapterPosition))
                }
                // Redraws only this cell, so its checkbox and overlay follow the new state.
                notifyItemChanged(adapterPosition)
                EventBus.getDefault().post(SelectSizeChangeEvent(selectedPositions.size, countSelectableItems()))
            }
            // Runs whether or not a toggle happened above; view.tag holds the position that bind
            // stored.
            if (item != null && item.type != 0 && view != null) {
                mOnItemClickListener.onViewChanged(view, view.tag as Int)
            }
        }

        override fun onLongClick(view: View?): Boolean {
            // A long press starts selection mode only when it is off, on a cell after the header
            // whose type is neither 5 nor 8; it selects that cell and rebinds every row so that
            // all cells show checkboxes. Returning true consumes the press, so no click follows
            // it.
            if (!isSelectionMode && adapterPosition != RecyclerView.NO_POSITION && adapterPosition > headerPosition) {
                val item = getItem(adapterPosition)
                if (item != null && item.type != 5 && item.type != 8) {
                    selectedPositions.add(adapterPosition)
                    isSelectionMode = true
                    notifyDataSetChanged()
                    mOnItemLongClickListener.onViewStateChanged(view!!, adapterPosition)
                    EventBus.getDefault().post(SelectSizeChangeEvent(selectedPositions.size, countSelectableItems()))
                    return true
                }
            }
            return false
        }

        override fun bind(item: AlbumItem, position: Int) {
            // Items of type 0 get no text, image or listeners; only the tag below is set.
            if (item.type != 0) {
                itemView.setOnClickListener(this)
                itemView.setOnLongClickListener(this)
                checkBox.isClickable = false
                title.text = item.getDisplayName(title.context)
                countText.text = item.getTotalCount().toString()
                // type 2 shows the video indicator
                if (item.type == 2) {
                    videoIndicator.visibility = View.VISIBLE
                } else {
                    videoIndicator.visibility = View.GONE
                }
                val requestManager = Glide.with(thumb)
                favoriteIcon.visibility = View.GONE
                // The checkbox shows only in selection mode and after the header, and the overlay
                // shows only when the cell is checked.
                if (position > headerPosition && isSelectionMode) {
                    checkBox.visibility = View.VISIBLE
                    checkBox.isChecked = selectedPositions.contains(position)
                    if (checkBox.isChecked) {
                        selectOverlay.visibility = View.VISIBLE
                    } else {
                        selectOverlay.visibility = View.GONE
                    }
                } else {
                    checkBox.visibility = View.GONE
                    selectOverlay.visibility = View.GONE
                }
                countText.visibility = View.VISIBLE
                // Types 5 and 8 hide the checkbox again after the general rule above, so they
                // never appear selectable.
                when (item.type) {
                    // favourites
                    3 -> {
                        // An empty favourites album shows a fixed resource icon, loaded without
                        // disk caching.
                        if (item.getTotalCount() == 0) {
                            requestManager.load(if (isDarkMode) R.mipmap.album_ic_favourite_dark else R.mipmap.album_ic_favourite)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(thumb)
                        } else {
                            val cacheItem = item.mediaItem
                            if (cacheItem != null) {
                                // The cache key is used as the Glide signature, so a changed key
                                // makes Glide load the image again instead of reusing the cached
                                // thumbnail; with no key, nothing is loaded.
                                val signature = cacheItem.getCacheKey()
                                if (signature != null) {
                                    requestManager
                                            .load(cacheItem.getDisplayUri())
                                            .placeholder(if (isDarkMode) R.mipmap.icon_photo6_dark else R.mipmap.icon_photo6)
                                            .signature(signature)
                                            .into(thumb)
                                }
                            }
                            favoriteIcon.visibility = View.VISIBLE
                        }
                    }
                    // recently deleted
                    4 -> {
                        requestManager.load(if (isDarkMode) R.mipmap.album_ic_deleted_dark else R.mipmap.album_ic_deleted)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(thumb)
                    }
                    // privacy
                    8 -> {
                        checkBox.visibility = View.GONE
                        requestManager.load(if (isDarkMode) R.mipmap.album_ic_privacy_dark else R.mipmap.album_ic_privacy)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(thumb)
                        countText.visibility = View.GONE
                    }
                    // other albums
                    5 -> {
                        checkBox.visibility = View.GONE
                        // For other albums, the count line shows the item's name followed by "..."
                        // instead of a number.
                        countText.text = "${item.name}..."
                        requestManager.load(if (isDarkMode) R.mipmap.album_ic_else_dark else R.mipmap.album_ic_else)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(thumb)
                    }
                    else -> {
                        // Any other type loads its media item's display URI; for type 2, the video
                        // indicator was already shown above.
                        val mediaItem = item.mediaItem
                        if (mediaItem != null) {
                            requestManager
                                    .load(mediaItem.getDisplayUri())
                                    .placeholder(if (isDarkMode) R.mipmap.icon_photo6_dark else R.mipmap.icon_photo6)
                                    .signature(mediaItem.getCacheKey())
                                    .into(thumb)
                        }
                    }
                }
            }
            // Set for every position, type 0 included, because onClick reads the position back
            // from the tag.
            itemView.tag = position
        }
    }
}
