/*
 * Binds album entries to RecyclerView rows in a grid or list layout and keeps a multi-select mode.
 * onCreateViewHolder picks the layout from viewStyle, and onBindViewHolder fills text, indicators,
 * the checkbox and a Glide thumbnail chosen by album type, then stores the position in the row
 * tag. Each AlbumViewHolder handles its row's taps. A long press, when longClickListener is set,
 * enters select mode and redraws every row. Later taps toggle entries in selectedPositions and
 * post a SelectSizeChangeEvent, and getSelectedItems maps those positions back to dataList.
 */
package album.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ViewScrollListener
import app.appbar.ViewStateListener
import app.event.SelectSizeChangeEvent
import app.media.cache.EventBusHolder
import app.media2.DarkModeChecker
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import app.preferences.AppPreferences

/**
 * 相册 adapter
 *
 */
class AlbumAdapter(mDataList: List<AlbumItem>, mOnItemClickListener: ViewScrollListener, viewStyle: Int) :
    RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>(), View.OnClickListener {
    //相册列表数据
    val dataList = mDataList

    //相册点击回调
    val clickListener: ViewScrollListener = mOnItemClickListener

    //长按回调
    var longClickListener: ViewStateListener? = null

    //是否进入多选模式
    var selectMode = false

    //相册样式  0 九宫格样式  其他 列表样式
    val viewStyle: Int = viewStyle

    //已选择的位置
    val selectedPositions: MutableList<Int> = mutableListOf()

    /**
     * Items come back in the order they were selected, not list order: selecting rows 4 then 1
     * gives [item 4, item 1]. Positions index dataList directly, so they only stay valid while the
     * list keeps its order and size.
     */
    fun getSelectedItems(): List<AlbumItem> {
        val list: MutableList<AlbumItem> = mutableListOf()
        for (pos in selectedPositions) {
            list.add(dataList[pos])
        }
        return list
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Holders are recycled, so every visibility (indicator, favourite icon, checkbox) is set again
     * on each bind to clear state left by another row.
     */
    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val albumItem = dataList[position]
        holder.itemView.setOnClickListener(holder)
        holder.itemView.setOnLongClickListener(holder)
        // The checkbox takes no clicks itself, so only the row handler changes selection and
        // selectedPositions stays the one source of checked state.
        holder.checkBox.isClickable = false
        holder.titleView.text = albumItem.getDisplayName(holder.titleView.context)
        holder.countView.text = "${albumItem.getTotalCount()}"
        //视频相册显示视频标识
        if (albumItem.type == 2) {
            holder.videoIndicator.visibility = View.VISIBLE
        } else {
            holder.videoIndicator.visibility = View.GONE
        }
        val glide = Glide.with(holder.thumbnail)
        holder.favoriteIcon.visibility = View.GONE
        if (selectMode) {
            holder.checkBox.visibility = View.VISIBLE
            // Checked state is read from selectedPositions, which is why the click handler calls
            // notifyItemChanged after toggling.
            holder.checkBox.isChecked = selectedPositions.contains(position)
        } else {
            holder.checkBox.visibility = View.GONE
        }
        // This runs after the checkbox step, so type 5 hides the checkbox again even in select
        // mode.
        when (albumItem.type) {
            3 -> {
                //最爱类别，多有一个favorite图标
                if (albumItem.getTotalCount() == 0) {
                    //如果没有收藏项直接显示图标
                    glide.load(R.mipmap.album_ic_favourite2)
                        .into(holder.thumbnail)
                } else {
                    val mediaItem = albumItem.mediaItem
                    if (mediaItem != null) {
                        val cacheKey = mediaItem.getCacheKey()
                        if (cacheKey != null) {
                            val requestBuilder = glide.load(mediaItem.getDisplayUri())
                                .placeholder(if (holder.isDarkTheme) R.mipmap.icon_photo6_dark else R.mipmap.icon_photo6)
                            requestBuilder.signature(cacheKey)
                                .into(holder.thumbnail)
                        }
                    }
                    // The favourite icon is shown whenever the count is non-zero, whether or not a
                    // thumbnail request was made above.
                    holder.favoriteIcon.visibility = View.VISIBLE
                }
            }
            4 -> {
                //最近
                glide.load(R.mipmap.album_ic_recently)
                    .into(holder.thumbnail)
            }
            5 -> {
                //其他类型
                holder.checkBox.visibility = View.GONE
                // For type 5 the count field shows the name followed by "...".
                holder.countView.text = albumItem.name + "..."
                glide.load(R.mipmap.album_ic_other)
                    .into(holder.thumbnail)
            }
            else -> {
                // With no mediaItem no request is made for this row.
                val mediaItem = albumItem.mediaItem
                if (mediaItem != null) {
                    val requestBuilder = glide.load(mediaItem.getDisplayUri())
                        .placeholder(if (holder.isDarkTheme) R.mipmap.icon_photo6_dark else R.mipmap.icon_photo6)
                    // The cache key is used as the Glide signature, so a changed key loads a fresh
                    // image even when the URI is the same.
                    requestBuilder.signature(mediaItem.getCacheKey())
                        .into(holder.thumbnail)
                }
            }
        }
        //store position into tag
        holder.itemView.tag = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        // viewStyle 0 gives the grid layout and any other value the list layout; viewType is
        // ignored, so all rows share one layout.
        val layoutId: Int = if (viewStyle == 0) R.layout.cgallery_item_album else R.layout.cgallery_item_album_liststyle
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return AlbumViewHolder(view)
    }

    /**
     * Row taps are handled by AlbumViewHolder, which onBindViewHolder registers on each item view.
     */
    override fun onClick(v: View?) {
    }

    /**
     * Inner class, so it reads and changes the adapter's selectMode, selectedPositions, dataList
     * and listeners.
     */
    inner class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {
        val thumbnail: ImageView = itemView.findViewById(R.id.cgallery_album_item_thumbnail)
        val videoIndicator: AppCompatImageView = itemView.findViewById(R.id.cgallery_album_video_indicator)
        val favoriteIcon: AppCompatImageView = itemView.findViewById(R.id.cgallery_album_favorite)
        val titleView: TextView = itemView.findViewById(R.id.cgallery_album_item_title)
        val countView: TextView = itemView.findViewById(R.id.cgallery_album_item_count)
        val checkBox: AppCompatCheckBox = itemView.findViewById(R.id.cgallery_album_checkbox)

        val isDarkTheme: Boolean

        init {
            val context = thumbnail.context
            //主题
            val mInstance = DarkModeChecker.INSTANCE
            // The first holder creates the shared DarkModeChecker, with the theme from the
            // "key_theme" preference (default -1). Later holders only point its weak context
            // reference at their own context.
            if (mInstance == null) {
                val darkModeChecker = DarkModeChecker()
                darkModeChecker.callback = AppPreferences.getInstance(context)
                darkModeChecker.themeMode = darkModeChecker.callback!!.sharedPreferences.getInt("key_theme", -1)
                darkModeChecker.contextRef = WeakReference(context)
                DarkModeChecker.INSTANCE = darkModeChecker
            } else {
                mInstance.contextRef = WeakReference(context)
            }
            // The theme is read once per holder, and bind reuses this value to choose
            // placeholders.
            isDarkTheme = DarkModeChecker.INSTANCE!!.isDarkMode()

            titleView.setTextColor(ContextCompat.getColor(titleView.context, if (isDarkTheme) R.color.dark_cgallery_album_adapter_title_color else R.color.cgallery_album_adapter_title_color))
            countView.setTextColor(ContextCompat.getColor(countView.context, if (isDarkTheme) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color))
            thumbnail.setBackgroundResource(if (isDarkTheme) R.color.dark_fragment_home_album_thumb_bg else R.color.fragment_home_album_thumb_bg)
        }

        /**
         * In select mode the row is toggled first. The click is then always forwarded to
         * clickListener, whether or not the selection changed.
         */
        override fun onClick(v: View?) {
            if (selectMode) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // Rows of type 5 never enter selectedPositions through a tap.
                    if (dataList[adapterPosition].type != 5) {
                        //该类型相册不参与多选
                        if (selectedPositions.contains(adapterPosition)) {
                            selectedPositions.remove(adapterPosition)
                        } else {
                            selectedPositions.add(adapterPosition)
                        }
                        // Only this row is redrawn. The event carries the selected count and the
                        // total, for example 2 and 10.
                        notifyItemChanged(adapterPosition)
                        //多选数量变化
                        EventBusHolder.getBus()
                            .post(SelectSizeChangeEvent(selectedPositions.size, itemCount))
                    }
                }
            }
            v?.let {
                // The tag holds the position from this row's last bind, set at the end of
                // onBindViewHolder.
                clickListener.onViewChanged(v, v.tag as Int)
            }
        }

        /**
         * Returns false when no longClickListener is set, so the press is not consumed. With a
         * listener it returns true, even when already in select mode and nothing changes.
         */
        override fun onLongClick(v: View?): Boolean {
            longClickListener?.let {
                if (!selectMode) {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        selectedPositions.add(adapterPosition)
                    }
                    selectMode = true
                    // Needs a full rebind because every row must now show its checkbox.
                    notifyDataSetChanged()
                    it.onViewStateChanged(v!!, adapterPosition)
                    //多选数量变化
                    EventBusHolder.getBus().post(SelectSizeChangeEvent(selectedPositions.size, itemCount))
                }
                return true
            }
            return false
        }
    }
}
