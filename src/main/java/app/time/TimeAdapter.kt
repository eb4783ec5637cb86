/*
 * Feeds a RecyclerView of time cards from a fixed list of CoverSource entries. Each entry's type
 * is used as its view type and also decides the layout, row height, span and click behaviour. Type
 * 5 rows become plain title rows. Every other type gets a RoundPlayView card, whose clicks stop
 * playback and report through TimeCallback either as a media open or as an expand request.
 * SpanSizeLookup, when given to a GridLayoutManager, sizes rows by the same type.
 */
package app.time

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media2.DarkModeChecker
import app.model.CoverSource
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.common.widget.RoundPlayView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.gallery3.R
import java.lang.ref.WeakReference

class TimeAdapter(
    val timeList: List<CoverSource>,
    val callback: TimeCallback
) : RecyclerView.Adapter<TimeAdapter.TimeViewHolder>() {

    /**
     * Receives clicks from play cards. onMediaClick carries the media to open plus the card's
     * visible title, subtitle, playing state and shown index. onExpand carries the position of a
     * card whose play icon was tapped while idle.
     */
    interface TimeCallback {
        fun onMediaClick(
            item: CoverSource,
            position: Int,
            mediaList: List<MediaItem>,
            title: String?,
            subtitle: String?,
            playing: Boolean,
            isGroup: Boolean,
            showingIndex: Int
        )

        fun onExpand(position: Int)
    }

    override fun getItemCount(): Int {
        return timeList.size
    }

    /**
     * Out-of-range positions report 0, which onCreateViewHolder treats as a play card. In range,
     * the entry's own type is returned, so holders are only recycled between rows of the same
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < 0 || position >= timeList.size) {
            0
        } else {
            timeList[position].type
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        // Type 5 is the story title row, every other type is a play card
        return if (viewType == 5) {
            TitleViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_time_title, parent, false)
            )
        } else {
            PlayViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_time, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: TimeViewHolder, position: Int) {
        holder.bind(timeList[position])
    }

    /**
     * Lets onBindViewHolder bind either holder kind through one call.
     */
    abstract class TimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: CoverSource)
    }

    /**
     * Clicks inside RoundPlayView arrive through onClickListenerDelegate, so the id of the clicked
     * child view picks the action.
     */
    inner class PlayViewHolder(view: View) : TimeViewHolder(view), View.OnClickListener {
        val playView: RoundPlayView = view.findViewById(R.id.round_play_view)

        init {
            playView.onClickListenerDelegate = this
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.view_switcher -> {
                    // Read before stopPlayback clears it, so the callback learns whether the card
                    // was playing at the moment of the tap.
                    val playing = playView.playing
                    stopPlayback()
                    when (playView.currentItem.type) {
                        // Types 1 and 2 pass a single featured group. With several groups it is
                        // the one at showingIndex and isGroup is true, e.g. 3 groups with
                        // showingIndex 2 send featuredGroups[2]. With one group, featuredGroups[0]
                        // is sent.
                        1, 2 -> {
                            callback.onMediaClick(
                                playView.currentItem,
                                adapterPosition,
                                if (playView.currentItem.featuredGroups.size > 1)
                                    playView.currentItem.featuredGroups[playView.showingIndex]
                                else
                                    playView.currentItem.featuredGroups[0],
                                playView.tvTitle.text.toString(),
                                playView.tvSubTitle.text.toString(),
                                playing,
                                playView.currentItem.featuredGroups.size > 1,
                                playView.showingIndex
                            )
                        }

                        // Types 0, 3 and 4 send the card's whole item list, with no subtitle and
                        // isGroup false. Any other type does nothing on this click.
                        0, 3, 4 -> {
                            callback.onMediaClick(
                                playView.currentItem,
                                adapterPosition,
                                playView.currentItem.items,
                                playView.tvTitle.text.toString(),
                                null,
                                playing,
                                false,
                                playView.showingIndex
                            )
                        }
                    }
                }
                R.id.icon_play -> {
                    // While playing, the icon only stops playback. While idle, it calls
                    // startPlaying(false) and then asks the callback to expand this position.
                    if (playView.playing) {
                        stopPlayback()
                    } else {
                        hideControls()
                        callback.onExpand(adapterPosition)
                    }
                }
            }
        }

        /**
         * Returns the card to idle: it shows the play icon, drops pending what-0 messages from
         * playHandler so none is delivered, and clears the playing flag.
         */
        fun stopPlayback() {
            playView.playIcon.setImageResource(com.fenvaro.photos.gallery.common.R.drawable.time_ic_play)
            playView.playHandler.removeMessages(0)
            playView.playing = false
        }

        fun hideControls() {
            playView.startPlaying(false)
        }

        override fun bind(timeItem: CoverSource) {
            playView.bindTimeItem(timeItem)
            val layoutParams = itemView.layoutParams
            val context = itemView.context
            val res = context.resources
            // Type 1 keeps the height inflated from item_time. Since holders are reused only
            // within one type, no height set for another type leaks into it.
            when (timeItem.type) {
                0, 2 ->
                    layoutParams.height = res.getDimensionPixelSize(R.dimen.cgallery_time_origin_height)
                3 ->
                    layoutParams.height = res.getDimensionPixelSize(R.dimen.cgallery_time_event_height)
                4 ->
                    layoutParams.height = res.getDimensionPixelSize(R.dimen.cgallery_time_first_event_height)
            }

            // Assigning the params back, rather than only mutating them, makes the view request a
            // new layout with the changed height.
            itemView.layoutParams = layoutParams

        }
    }

    inner class TitleViewHolder(view: View) : TimeViewHolder(view) {
        /**
         * Colours the title once, when the holder is created. On first use it creates the shared
         * DarkModeChecker, seeded with the stored key_theme value or -1 when unset; otherwise it
         * points the existing checker at this context.
         */
        val title: TextView = view.findViewById<TextView>(R.id.time_title_txt).apply {
            val context = this.context
            val darkModeChecker = DarkModeChecker.INSTANCE
            if (darkModeChecker == null) {
                val newChecker = DarkModeChecker()
                val provider = AppPreferences.Instance.get(context)
                newChecker.callback = provider
                newChecker.themeMode = provider.preferences.getInt("key_theme", -1)
                newChecker.contextRef = WeakReference(context)
                DarkModeChecker.INSTANCE = newChecker
            } else {
                darkModeChecker.contextRef = WeakReference(context)
            }
            val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
            val textColorResId = if (isDarkMode) {
                R.color.dark_search_text_title
            } else {
                R.color.search_text_title
            }
            val color = androidx.core.content.ContextCompat.getColor(this.context, textColorResId)
            setTextColor(color)
        }

        override fun bind(item: CoverSource) {
            // The text is the fixed story string; an item of any other type leaves the view's
            // current text as it is.
            if (item.type == 5) {
                title.setText(R.string.cgallery_story)
            }
        }
    }

    /**
     * Type 3 rows take one span, while every other row, including out-of-range positions, takes
     * two. In a two-span grid, two consecutive type-3 events therefore sit side by side.
     */
    inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (position < 0 || position >= timeList.size) {
                2
            } else {
                when (timeList[position].type) {
                    3 -> 1
                    else -> 2
                }
            }
        }
    }
}
