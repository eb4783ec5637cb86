/*
 * Shows a rounded cover slideshow with a title and subtitle, cycling through the media of a
 * CoverSource whose numeric type decides how the texts and covers are chosen. bindTimeItem fills
 * the texts and loads the current cover and the one after it into the two images of a
 * ViewSwitcher, with coversSwapped deciding which image is the visible one. startPlaying posts a
 * tick to PlayHandler on the main looper. Each tick advances showingIndex (and, for grouped
 * sources, a per-group position in featuredIndexes), flips the switcher and schedules a delayed
 * preload of the following cover into the image that just went hidden. bindTimeItem must run
 * before the first tick, and the loop keeps going only while playing is true.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import app.model.CoverSource
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

/**
 * Clicks on the play icon and on the cover area both reach onClick, which hands them on to
 * onClickListenerDelegate. Playback state lives in playing, showingIndex, coversSwapped and
 * featuredIndexes, and PlayHandler reads and writes these fields directly.
 */
class RoundPlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * Set by bindTimeItem. Reading it before that throws IllegalStateException from
     * Delegates.notNull, and this includes a tick from playHandler that fires before any bind.
     */
    var currentItem: CoverSource by Delegates.notNull()
    /**
     * False means coverImage holds the current cover and nextCoverImage the upcoming one; true
     * means the reverse. Each tick flips it together with the ViewSwitcher, and bindTimeItem reads
     * it to load images into the right slots.
     */
    private var coversSwapped: Boolean = false
    /**
     * Keyed by group index, it holds the position inside that group to use for a cover. It is used
     * by types 1 and 2 when there is more than one featured group, and missing or out-of-range
     * entries are reset to 0 before use.
     */
    private var featuredIndexes = mutableMapOf<Int, Int>()
    /**
     * Index into items for types 0, 3 and 4. For types 1 and 2 it indexes featuredGroups when
     * there are several groups, and otherwise the items of group 0. Out-of-range values are
     * wrapped back to 0 by bindTimeItem and by each tick.
     */
    var showingIndex: Int = 0
    /**
     * Checked by each tick. Setting it to false lets the pending tick run without advancing or
     * rescheduling, which ends the loop.
     */
    var playing: Boolean = false
    /**
     * Holds coverImage and nextCoverImage; showNext and showPrevious from the tick alternate
     * between them.
     */
    private val viewSwitcher: ViewSwitcher
    private val coverImage: AppCompatImageView
    private val nextCoverImage: AppCompatImageView
    /**
     * Hidden by bindTimeItem for types 3 and 4 and by startPlaying when asked; nothing in this
     * class sets it back to visible.
     */
    val playIcon: AppCompatImageView
    val tvTitle: AppCompatTextView
    val tvSubTitle: AppCompatTextView

    var onClickListenerDelegate: View.OnClickListener? = null

    /**
     * Set while the view is off the window. The preload messages skip loading into the images
     * while it is true.
     */
    private var detached = false
    /**
     * Selects the larger text sizes for type 3, and it is the condition under which ticks advance
     * types 3 and 4.
     */
    var mShowingDetail = false

    /**
     * Runs on the main looper so the handler can touch views. It holds the view through a
     * WeakReference, so queued messages do not keep a discarded view alive, and they are dropped
     * once the view is collected.
     */
    val playHandler: Handler = PlayHandler(Looper.getMainLooper(), WeakReference(this))

    init {
        // Inflates with this view as parent, so the lookups below must follow it.
        inflate(context, R.layout.cgallery_widget_round_play_view, this)
        viewSwitcher = findViewById(R.id.view_switcher)
        coverImage = findViewById(R.id.image_cover)
        nextCoverImage = findViewById(R.id.image_cover_next)
        playIcon = findViewById(R.id.icon_play)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.view_round_play_title))
        tvSubTitle = findViewById(R.id.tv_sub_title)
        tvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.view_round_play_subtitle))
        // The switcher fades the incoming cover in and the outgoing one out on every showNext and
        // showPrevious call from the tick.
        val inAnim: Animation =
            AnimationUtils.loadAnimation(context, R.anim.item_switcher_fade_in)
        val outAnim: Animation =
            AnimationUtils.loadAnimation(context, R.anim.item_switcher_fade_out)
        viewSwitcher.inAnimation = inAnim
        viewSwitcher.outAnimation = outAnim
        // Both views route to onClick, which forwards the click to onClickListenerDelegate.
        playIcon.setOnClickListener(this)
        viewSwitcher.setOnClickListener(this)
    }

    /**
     * Refreshes the title, subtitle and both cover images for the current showingIndex without
     * moving it, except to wrap an out-of-range value to 0. The lists read at index 0 or at the
     * wrapped index must not be empty. A type outside 0..4 leaves the views unchanged.
     */
    fun bindTimeItem(timeItem: CoverSource) {
        currentItem = timeItem
        when (currentItem.type) {
            // past today
            0 -> {
                tvTitle.textSize = 22f
                tvSubTitle.textSize = 16f
                tvTitle.text = context.getString(R.string.cgallery_time_past_today)
                // A new item with fewer entries than the previous one can leave showingIndex past
                // the end, so it is wrapped before indexing.
                if (showingIndex >= currentItem.items.count()) {
                    showingIndex = 0
                }
                tvSubTitle.text = currentItem.items[showingIndex].dateText()
                // The next cover wraps around: with 3 items and showingIndex 2 it is item 0, and
                // with 1 item it is the same item again.
                var nextShowingIndex = showingIndex + 1
                if (nextShowingIndex >= timeItem.items.count()) {
                    nextShowingIndex = 0
                }
                // The current cover goes into the image that is visible for the present
                // coversSwapped value, and the next cover goes into the hidden image, so the next
                // switch shows it without waiting for a load.
                if (coversSwapped) {
                    Glide.with(this)
                        .load(timeItem.items[showingIndex].getDisplayUri())
                        .into(nextCoverImage)
                    Glide.with(this)
                        .load(timeItem.items[nextShowingIndex].getDisplayUri())
                        .into(coverImage)
                } else {
                    Glide.with(this)
                        .load(timeItem.items[showingIndex].getDisplayUri())
                        .into(coverImage)
                    Glide.with(this)
                        .load(timeItem.items[nextShowingIndex].getDisplayUri())
                        .into(nextCoverImage)
                }
            }
            // featured of the year
            2 -> {
                // Unlike the other branches, this one sets no text sizes, so they keep whatever an
                // earlier bind gave them.
                tvTitle.text = context.getString(R.string.cgallery_time_featured_of_year)
                // With several groups, showingIndex picks the group and featuredIndexes picks the
                // item inside it. With one group, showingIndex picks the item in group 0 directly.
                if (currentItem.featuredGroups.count() > 1) {
                    if (showingIndex >= currentItem.featuredGroups.count()) {
                        showingIndex = 0
                    }
                    // A group seen for the first time, or whose stored position no longer fits,
                    // starts at its first item.
                    if (featuredIndexes[showingIndex] == null || featuredIndexes[showingIndex]!! >= currentItem.featuredGroups[showingIndex].count()) {
                        featuredIndexes[showingIndex] = 0
                    }
                } else {
                    // With a single group, showingIndex is checked against the items of group 0
                    // instead, and featuredIndexes is left untouched.
                    if (showingIndex >= currentItem.featuredGroups[0].count()) {
                        showingIndex = 0
                    }
                }
                if (timeItem.featuredGroups.count() > 1) {
                    // The subtitle uses the label of the group's first item whatever position
                    // featuredIndexes holds. It stays unchanged if that item is neither featured
                    // subtype.
                    val item = timeItem.featuredGroups[showingIndex][0]
                    if (item is FeaturedImageItem) {
                        tvSubTitle.text = item.featuredLabel
                    } else if (item is FeaturedVideoItem) {
                        tvSubTitle.text = item.featuredLabel
                    }
                    var nextGroupIndex = showingIndex + 1
                    if (nextGroupIndex >= timeItem.featuredGroups.count()) {
                        nextGroupIndex = 0
                    }
                    // The next cover takes the same in-group position from the next group, falling
                    // back to 0 when that group is shorter. With group sizes 5 and 2, showingIndex
                    // 0 and stored position 3, the covers are group 0 item 3 and group 1 item 0.
                    val featuredIndex = featuredIndexes[showingIndex]!!
                    var nextFeaturedIndex = featuredIndex
                    if (nextFeaturedIndex >= currentItem.featuredGroups[nextGroupIndex].count()) {
                        nextFeaturedIndex = 0
                    }
                    if (coversSwapped) {
                        Glide.with(this)
                            .load(timeItem.featuredGroups[showingIndex][featuredIndex].getDisplayUri())
                            .into(nextCoverImage)
                        Glide.with(this)
                            .load(timeItem.featuredGroups[nextGroupIndex][nextFeaturedIndex].getDisplayUri())
                            .into(coverImage)
                    } else {
                        Glide.with(this)
                            .load(timeItem.featuredGroups[showingIndex][featuredIndex].getDisplayUri())
                            .into(coverImage)
                        Glide.with(this)
                            .load(timeItem.featuredGroups[nextGroupIndex][nextFeaturedIndex].getDisplayUri())
                            .into(nextCoverImage)
                    }
                } else {
                    // Single-group case: showingIndex walks the items of group 0, and the next
                    // cover is the following item, wrapping to 0.
                    val item = timeItem.featuredGroups[0][showingIndex]
                    if (item is FeaturedImageItem) {
                        tvSubTitle.text = item.featuredLabel
                    } else if (item is FeaturedVideoItem) {
                        tvSubTitle.text = item.featuredLabel
                    }
                    var nextGroupIndex = showingIndex + 1
                    if (nextGroupIndex >= timeItem.featuredGroups[0].count()) {
                        nextGroupIndex = 0
                    }
                    if (coversSwapped) {
                        Glide.with(this).load(item.getDisplayUri()).into(nextCoverImage)
                        Glide.with(this)
                            .load(timeItem.featuredGroups[0][nextGroupIndex].getDisplayUri())
                            .into(coverImage)
                    } else {
                        Glide.with(this).load(item.getDisplayUri()).into(coverImage)
                        Glide.with(this)
                            .load(timeItem.featuredGroups[0][nextGroupIndex].getDisplayUri())
                            .into(nextCoverImage)
                    }
                }
            }
            3, 4 -> {
                // Type 4, or either of these types in detail mode, gets the large text sizes that
                // types 0 and 1 use.
                if (currentItem.type == 4 || mShowingDetail) {
                    tvTitle.textSize = 22f
                    tvSubTitle.textSize = 16f
                } else {
                    tvTitle.textSize = 16f
                    tvSubTitle.textSize = 13f
                }
                // Wrapped as for type 0. The texts below read the first and last items whatever
                // showingIndex is.
                if (showingIndex >= currentItem.items.count()) {
                    showingIndex = 0
                }
                val items = timeItem.items
                // The title joins thirdExtra and, when it is present, fourthExtra of the first
                // item with a space.
                var btnText = items[0].thirdExtra
                if (items[0].fourthExtra != null) {
                    btnText += " " + items[0].fourthExtra
                }
                tvTitle.text = btnText
                val dateStart: String = items[0].dateText()
                // The subtitle spans the dates of the first to the last item. It shows a single
                // date when both are equal, and start~end otherwise.
                val dateEnd: String = items[items.count() - 1].dateText()
                tvSubTitle.text = if (dateStart == dateEnd) dateStart else "$dateStart~$dateEnd"
                var nextShowingIndex = showingIndex + 1
                if (nextShowingIndex >= items.count()) {
                    nextShowingIndex = 0
                }
                if (coversSwapped) {
                    Glide.with(this)
                        .load(items[showingIndex].getDisplayUri())
                        .into(nextCoverImage)
                    Glide.with(this)
                        .load(items[nextShowingIndex].getDisplayUri())
                        .into(coverImage)
                } else {
                    Glide.with(this).load(items[showingIndex].getDisplayUri()).into(coverImage)
                    Glide.with(this)
                        .load(items[nextShowingIndex].getDisplayUri())
                        .into(nextCoverImage)
                }
                playIcon.visibility = GONE
            }
            // Same group and position handling as type 2, but the title and subtitle come from the
            // first item's text and the group's date range instead of a featured label.
            1 -> {
                tvTitle.textSize = 22f
                tvSubTitle.textSize = 16f
                if (currentItem.featuredGroups.count() > 1) {
                    if (showingIndex >= currentItem.featuredGroups.count()) {
                        showingIndex = 0
                    }
                    if (featuredIndexes[showingIndex] == null || featuredIndexes[showingIndex]!! >= currentItem.featuredGroups[showingIndex].count()) {
                        featuredIndexes[showingIndex] = 0
                    }
                } else {
                    if (showingIndex >= currentItem.featuredGroups[0].count()) {
                        showingIndex = 0
                    }
                }
                if (timeItem.featuredGroups.count() > 1) {
                    // The title and dates come from the current group: its first item's
                    // thirdExtra, and the dates of its first and last items.
                    tvTitle.text = timeItem.featuredGroups[showingIndex][0].thirdExtra
                    val dateStart: String =
                        timeItem.featuredGroups[showingIndex][0].dateText()
                    val dateEnd: String =
                        timeItem.featuredGroups[showingIndex][timeItem.featuredGroups[showingIndex].count() - 1].dateText()
                    tvSubTitle.text = if (dateStart == dateEnd) dateStart else "$dateStart~$dateEnd"
                    // The next group wraps to 0, so with 2 groups and showingIndex 1 the hidden
                    // image gets a cover from group 0.
                    var nextGroupIndex = showingIndex + 1
                    if (nextGroupIndex >= timeItem.featuredGroups.count()) {
                        nextGroupIndex = 0
                    }
                    val featuredIndex = featuredIndexes[showingIndex]!!
                    var nextFeaturedIndex = featuredIndex
                    if (nextFeaturedIndex >= currentItem.featuredGroups[nextGroupIndex].count()) {
                        nextFeaturedIndex = 0
                    }
                    if (coversSwapped) {
                        Glide.with(this)
                            .load(timeItem.featuredGroups[showingIndex][featuredIndex].getDisplayUri())
                            .into(nextCoverImage)
                        Glide.with(this)
                            .load(timeItem.featuredGroups[nextGroupIndex][nextFeaturedIndex].getDisplayUri())
                            .into(coverImage)
                    } else {
                        Glide.with(this)
                            .load(timeItem.featuredGroups[showingIndex][featuredIndex].getDisplayUri())
                            .into(coverImage)
                        Glide.with(this)
                            .load(timeItem.featuredGroups[nextGroupIndex][nextFeaturedIndex].getDisplayUri())
                            .into(nextCoverImage)
                    }
                } else {
                    // With one group, the texts describe the whole of group 0 and stay the same
                    // while showingIndex moves through its items.
                    tvTitle.text = timeItem.featuredGroups[0][0].thirdExtra
                    val dateStart: String =
                        timeItem.featuredGroups[0][0].dateText()
                    val dateEnd: String =
                        timeItem.featuredGroups[0][timeItem.featuredGroups[0].count() - 1].dateText()
                    tvSubTitle.text = if (dateStart == dateEnd) dateStart else "$dateStart~$dateEnd"
                    var nextGroupIndex = showingIndex + 1
                    if (nextGroupIndex >= timeItem.featuredGroups[0].count()) {
                        nextGroupIndex = 0
                    }
                    if (coversSwapped) {
                        Glide.with(this)
                            .load(timeItem.featuredGroups[0][showingIndex].getDisplayUri())
                            .into(nextCoverImage)
                        Glide.with(this)
                            .load(timeItem.featuredGroups[0][nextGroupIndex].getDisplayUri())
                            .into(coverImage)
                    } else {
                        Glide.with(this)
                            .load(timeItem.featuredGroups[0][showingIndex].getDisplayUri())
                            .into(coverImage)
                        Glide.with(this)
                            .load(timeItem.featuredGroups[0][nextGroupIndex].getDisplayUri())
                            .into(nextCoverImage)
                    }
                }
            }
        }
    }

    /**
     * Marks playback as running and schedules the first tick 4 seconds later; a call while already
     * playing does nothing. The icon is either hidden or switched to the pause image.
     */
    fun startPlaying(hideIconWhenPlay: Boolean) {
        if (playing) return
        playing = true
        if (hideIconWhenPlay) {
            playIcon.visibility = GONE
        } else {
            playIcon.setImageResource(R.drawable.time_ic_pause)
        }
        // Clears any tick still queued from an earlier run so that two tick loops cannot run at
        // once. Pending preload messages are left in place.
        playHandler.removeMessages(0)
        playHandler.sendEmptyMessageDelayed(0, 4000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Lets the delayed preloads load images again after the view comes back onto a window.
        detached = false
        Log.i(RoundPlayView::class.simpleName, "onAttachedToWindow: ")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // From here on the preload messages skip loading, but ticks still run while playing is
        // true.
        detached = true
        Log.i(RoundPlayView::class.simpleName, "onDetachedFromWindow: ")
    }

    /**
     * Message 0 advances the slideshow and reschedules itself; messages 1 and 2
     * preload the next cover into the hidden image after the switch animation.
     */
    class PlayHandler(looper: Looper, private val viewRef: WeakReference<RoundPlayView>) :
        Handler(looper) {
        /**
         * Message 0 is a tick that advances the slideshow. Messages 1 and 2 carry a Uri, possibly
         * null, in obj and load it into nextCoverImage or coverImage. Each tick that advances
         * sends one preload message with a 2 second delay and the next tick with a 4 second delay.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // A collected view stops the loop, since no further tick is sent.
                    val view = viewRef.get() ?: return
                    // Types 3 and 4 advance only in detail mode. Otherwise nothing is rescheduled
                    // and playing stays true, so startPlaying returns early until playing is
                    // cleared.
                    if ((view.currentItem.type != 4 && view.currentItem.type != 3) || view.mShowingDetail) {
                        if (view.playing) {
                            // showingIndex is stepped before the type branch, and each branch
                            // wraps it to 0 when it runs past its list.
                            var nextShowingIndex = view.showingIndex + 1
                            view.showingIndex = nextShowingIndex
                            when (view.currentItem.type) {
                                0 -> {
                                    // Worked case with 3 items, showingIndex 2 and coversSwapped
                                    // true: showingIndex becomes 3 and wraps to 0, the subtitle
                                    // shows item 0's date, the switcher goes back, and item 1 is
                                    // queued for nextCoverImage.
                                    if (nextShowingIndex >= view.currentItem.items.count()) {
                                        view.showingIndex = 0
                                    }
                                    view.tvSubTitle.text = view.currentItem.items[view.showingIndex].dateText()
                                    val nextIndex = view.showingIndex + 1
                                    nextShowingIndex = if (nextIndex >= view.currentItem.items.count()) 0 else nextIndex
                                    val nextUri = view.currentItem.items[nextShowingIndex].getDisplayUri()
                                    // Flipping coversSwapped together with the switcher keeps
                                    // bindTimeItem's choice of slots in step with what is on
                                    // screen. The hidden image is refilled by a delayed message
                                    // rather than at once, so the outgoing picture is not replaced
                                    // as it starts fading out.
                                    if (view.coversSwapped) {
                                        view.coversSwapped = false
                                        view.viewSwitcher.showPrevious()
                                        val switcherMsg = Message()
                                        switcherMsg.what = 1
                                        switcherMsg.obj = nextUri
                                        sendMessageDelayed(switcherMsg, 2000)
                                    } else {
                                        view.coversSwapped = true
                                        view.viewSwitcher.showNext()
                                        val switcherMsg = Message()
                                        switcherMsg.what = 2
                                        switcherMsg.obj = nextUri
                                        sendMessageDelayed(switcherMsg, 2000)
                                    }
                                }
                                2 -> {
                                    // With several groups, the stepped showingIndex moves to the
                                    // next group. With one group, it moves to the next item of
                                    // group 0.
                                    if (view.currentItem.featuredGroups.count() > 1) {
                                        if (view.showingIndex >= view.currentItem.featuredGroups.count()) {
                                            view.showingIndex = 0
                                        }
                                        // Each time a group becomes current, its stored position
                                        // moves one step on. It starts at 0 on the first visit and
                                        // wraps to 0 past the group's end, so a group of 2 shows
                                        // positions 0, 1, 0 on successive visits.
                                        if (view.featuredIndexes[view.showingIndex] == null) {
                                            view.featuredIndexes[view.showingIndex] = 0
                                        } else {
                                            val nextIndex = view.featuredIndexes[view.showingIndex]!! + 1
                                            view.featuredIndexes[view.showingIndex] = nextIndex
                                        }
                                        if (view.featuredIndexes[view.showingIndex]!! >= view.currentItem.featuredGroups[view.showingIndex].count()) {
                                            view.featuredIndexes[view.showingIndex] = 0
                                        }
                                    } else {
                                        if (view.showingIndex >= view.currentItem.featuredGroups[0].count()) {
                                            view.showingIndex = 0
                                        }
                                    }

                                    // The label source matches bindTimeItem: the first item of the
                                    // current group when there are several groups, and otherwise
                                    // the current item of group 0.
                                    val item: MediaItem =
                                        if (view.currentItem.featuredGroups.count() > 1) view.currentItem.featuredGroups[view.showingIndex][0]
                                        else view.currentItem.featuredGroups[0][view.showingIndex]
                                    if (item is FeaturedImageItem) {
                                        view.tvSubTitle.text = item.featuredLabel
                                    } else if (item is FeaturedVideoItem) {
                                        view.tvSubTitle.text = item.featuredLabel
                                    }

                                    var groupIndex = view.showingIndex
                                    var nextUri: Uri?
                                    if (view.currentItem.featuredGroups.count() > 1) {
                                        // The preload target is the next group at the current
                                        // group's position, clamped to 0 if that group is shorter.
                                        // The single-group case just takes the next item of group
                                        // 0, wrapping to 0.
                                        groupIndex += 1
                                        if (groupIndex >= view.currentItem.featuredGroups.count()) {
                                            groupIndex = 0
                                        }

                                        var featuredIndex = view.featuredIndexes[view.showingIndex]!!
                                        if (featuredIndex >= view.currentItem.featuredGroups[groupIndex].count()) {
                                            featuredIndex = 0
                                        }

                                        nextUri =
                                            view.currentItem.featuredGroups[groupIndex][featuredIndex].getDisplayUri()
                                    } else {
                                        groupIndex += 1
                                        if (groupIndex >= view.currentItem.featuredGroups[0].count()) {
                                            groupIndex = 0
                                        }
                                        nextUri =
                                            view.currentItem.featuredGroups[0][groupIndex].getDisplayUri()
                                    }

                                    if (view.coversSwapped) {
                                        view.coversSwapped = false
                                        view.viewSwitcher.showPrevious()
                                        val switcherMsg = Message()
                                        switcherMsg.what = 1
                                        switcherMsg.obj = nextUri
                                        sendMessageDelayed(switcherMsg, 2000)
                                    } else {
                                        view.coversSwapped = true
                                        view.viewSwitcher.showNext()
                                        val switcherMsg = Message()
                                        switcherMsg.what = 2
                                        switcherMsg.obj = nextUri
                                        sendMessageDelayed(switcherMsg, 2000)
                                    }
                                }
                                1 -> {
                                    // Same stepping as type 2: showingIndex selects the next
                                    // group, and then that group's stored position is advanced.
                                    if (view.currentItem.featuredGroups.count() > 1) {
                                        if (view.showingIndex >= view.currentItem.featuredGroups.count()) {
                                            view.showingIndex = 0
                                        }
                                        // Here the range check comes before the increment, so a
                                        // stored position can reach the group's size, and the next
                                        // visit to that group resets it to 0. With a group of 2,
                                        // successive visits store 0, 1, 2, 0.
                                        val featuredIndex = view.featuredIndexes[view.showingIndex]
                                        if (featuredIndex == null || featuredIndex >= view.currentItem.featuredGroups[view.showingIndex].count()) {
                                            view.featuredIndexes[view.showingIndex] = 0
                                        } else {
                                            view.featuredIndexes[view.showingIndex] =
                                                view.featuredIndexes[view.showingIndex]!! + 1
                                        }
                                    } else {
                                        if (view.showingIndex >= view.currentItem.featuredGroups[0].count()) {
                                            view.showingIndex = 0
                                        }
                                    }

                                    if (view.currentItem.featuredGroups.count() > 1) {
                                        // The texts are recomputed from the current group on each
                                        // tick. With a single group they describe all of group 0
                                        // and do not change between ticks.
                                        view.tvTitle.text = view.currentItem.featuredGroups[view.showingIndex][0].thirdExtra

                                        val dateStart: String =
                                            view.currentItem.featuredGroups[view.showingIndex][0].dateText()
                                        val dateEnd: String =
                                            view.currentItem.featuredGroups[view.showingIndex][view.currentItem.featuredGroups[view.showingIndex].count() - 1].dateText()
                                        view.tvSubTitle.text = if (dateStart == dateEnd) dateStart else "$dateStart~$dateEnd"
                                    } else {
                                        view.tvTitle.text = view.currentItem.featuredGroups[0][0].thirdExtra

                                        val dateStart: String =
                                            view.currentItem.featuredGroups[0][0].dateText()
                                        val dateEnd: String =
                                            view.currentItem.featuredGroups[0][view.currentItem.featuredGroups[0].count() - 1].dateText()
                                        view.tvSubTitle.text = if (dateStart == dateEnd) dateStart else "$dateStart~$dateEnd"
                                    }

                                    var groupIndex = view.showingIndex
                                    var nextUri: Uri?
                                    if (view.currentItem.featuredGroups.count() > 1) {
                                        groupIndex += 1
                                        if (groupIndex >= view.currentItem.featuredGroups.count()) {
                                            groupIndex = 0
                                        }

                                        // The position is checked against the next group's size,
                                        // so it is usable as an index there even when it has run
                                        // past the current group.
                                        var featuredIndex = view.featuredIndexes[view.showingIndex]!!
                                        if (featuredIndex >= view.currentItem.featuredGroups[groupIndex].count()) {
                                            featuredIndex = 0
                                        }

                                        nextUri =
                                            view.currentItem.featuredGroups[groupIndex][featuredIndex].getDisplayUri()
                                    } else {
                                        groupIndex += 1
                                        if (groupIndex >= view.currentItem.featuredGroups[0].count()) {
                                            groupIndex = 0
                                        }
                                        nextUri =
                                            view.currentItem.featuredGroups[0][groupIndex].getDisplayUri()
                                    }

                                    if (view.coversSwapped) {
                                        view.coversSwapped = false
                                        view.viewSwitcher.showPrevious()
                                        val switcherMsg = Message()
                                        switcherMsg.what = 1
                                        switcherMsg.obj = nextUri
                                        sendMessageDelayed(switcherMsg, 2000)
                                    } else {
                                        view.coversSwapped = true
                                        view.viewSwitcher.showNext()
                                        val switcherMsg = Message()
                                        switcherMsg.what = 2
                                        switcherMsg.obj = nextUri
                                        sendMessageDelayed(switcherMsg, 2000)
                                    }
                                }
                                // Reached only in detail mode, because of the type check at the
                                // start of the tick.
                                3, 4 -> {
                                    // nextShowingIndex still holds the stepped index here, so this
                                    // wraps showingIndex to 0 once it passes the last item.
                                    if (nextShowingIndex >= view.currentItem.items.count()) {
                                        view.showingIndex = 0
                                    }

                                    val items = view.currentItem.items
                                    var btnText = items[0].thirdExtra
                                    if (items[0].fourthExtra != null) {
                                        btnText += " " + items[0].fourthExtra
                                    }
                                    view.tvSubTitle.text = btnText

                                    // The subtitle ends up holding the date range of the whole
                                    // list, which stays the same from tick to tick; only the
                                    // covers move.
                                    val dateStart: String = items[0].dateText()
                                    val dateEnd: String = items[items.count() - 1].dateText()
                                    view.tvSubTitle.text =
                                        if (dateStart == dateEnd) dateStart else "$dateStart~$dateEnd"
                                    val nextIndex = view.showingIndex + 1
                                    nextShowingIndex =
                                        if (nextIndex >= items.count()) 0 else nextIndex
                                    // The item after the new showingIndex, wrapping to 0, is
                                    // queued for the hidden image.
                                    val nextUri = items[nextShowingIndex].getDisplayUri()
                                    if (view.coversSwapped) {
                                        view.coversSwapped = false
                                        view.viewSwitcher.showPrevious()
                                        val switcherMsg = Message()
                                        switcherMsg.what = 1
                                        switcherMsg.obj = nextUri
                                        sendMessageDelayed(switcherMsg, 2000)
                                    } else {
                                        view.coversSwapped = true
                                        view.viewSwitcher.showNext()
                                        val switcherMsg = Message()
                                        switcherMsg.what = 2
                                        switcherMsg.obj = nextUri
                                        sendMessageDelayed(switcherMsg, 2000)
                                    }
                                }
                                else -> {
                                    // other types have no next cover to preload
                                    if (view.coversSwapped) {
                                        // The switcher still flips and coversSwapped is kept in
                                        // step, and the queued preload carries no Uri.
                                        view.coversSwapped = false
                                        view.viewSwitcher.showPrevious()
                                        val switcherMsg = Message()
                                        switcherMsg.what = 1
                                        sendMessageDelayed(switcherMsg, 2000)
                                    } else {
                                        view.coversSwapped = true
                                        view.viewSwitcher.showNext()
                                        val switcherMsg = Message()
                                        switcherMsg.what = 2
                                        sendMessageDelayed(switcherMsg, 2000)
                                    }
                                }
                            }

                            // Rescheduled inside the playing check, so the loop ends on the first
                            // tick that finds playing false.
                            sendEmptyMessageDelayed(0, 4000)
                        }
                    }
                }
                1 -> {
                    // obj may be null, because the tick's fallback branch sends none.
                    val uri: Uri? = msg.obj as Uri?
                    val view = viewRef.get() ?: return
                    // While the view is detached, the hidden image is not reloaded, and the next
                    // tick still flips to it.
                    if (view.detached) return
                    // After showPrevious, nextCoverImage is the hidden image, so it receives the
                    // upcoming cover.
                    Glide.with(view.context).load(uri).into(view.nextCoverImage)
                }
                2 -> {
                    val uri: Uri? = msg.obj as Uri?
                    val view = viewRef.get() ?: return
                    if (view.detached) return
                    // After showNext, coverImage is the hidden image, so message 2 refills it.
                    Glide.with(view.context).load(uri).into(view.coverImage)
                }
            }
        }
    }

    /**
     * With no delegate set, the click is ignored.
     */
    override fun onClick(v: View?) {
        onClickListenerDelegate?.onClick(v)
    }
}
