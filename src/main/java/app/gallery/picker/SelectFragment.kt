/*
 * Runs a media picker screen: it reads limits and mode from its arguments, shows a
 * MediaPickerFragment child for the grid, and keeps a horizontal strip of picked items that can be
 * dragged to reorder. The child reports picks through onItemSelected and onItemDeselected, which
 * edit pickedItems and then refresh the tip text and the Next button in updateMultiTips. An album
 * popup card is filled from the shared PickerViewModel's popAlbumList and slid in and out by
 * animatePopup; choosing an album or a photo/video tab goes through switchAlbum, which replaces
 * the child fragment. confirmSelection turns the picks into URI, path and MIME lists and hands
 * them to a callback proxy, a launcher or the activity result, then finishes the activity.
 * Event-bus registration spans onCreate to onDestroy, and each MemoryUpdatedEvent reloads the
 * albums.
 */
package app.gallery.picker

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.InterpolatingItemAnimator
import app.appbar.ViewScrollListener
import app.collage.launch.CollageLauncher
import app.event.MemoryUpdatedEvent
import app.gallery.viewmodel.PickerViewModel
import app.media.cache.EventBusHolder
import app.callback.CallbackProxyProvider
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections
import kotlin.math.max

/**
 * Acts as the SelectItemCallback for its child grid, so the grid reports picks here and reads the
 * current picks back through getSelectedItems.
 */
class SelectFragment : Fragment(), View.OnClickListener, SelectItemCallback {
    /**
     * A value of 1 picks the black-background layout and any other value the white one; tip text
     * is only formatted for 0 and 1.
     */
    private var backgroundType = 0
    private var mediaType = 0
    /**
     * The media kind the child grid shows now; onClick compares it with mediaType to decide
     * whether albums must be reloaded.
     */
    private var selectType = 2
    /**
     * Upper limit on picks; a value of 1 makes each pick confirm at once.
     */
    private var maxPicked = 9
    /**
     * Threshold that enables Next, used only when isCollage is false.
     */
    private var minPicked = 1
    /**
     * Collage mode needs at least two picks before Next is enabled, and it sends the result
     * through the callback proxy.
     */
    private var isCollage = true
    private var isSelectSingleUri = false
    private var allowVideo4k = true
    private var finishOnSelect = true
    private lateinit var closeBtn: AppCompatImageButton
    private lateinit var multiTips: AppCompatTextView
    private lateinit var multiNextBtn: AppCompatTextView
    private lateinit var selectedList: RecyclerView
    private lateinit var topLayout: ConstraintLayout
    private lateinit var videoTxt: AppCompatTextView
    private lateinit var photoTxt: AppCompatTextView
    private lateinit var popupTxt: AppCompatTextView
    private lateinit var popupSingleTxt: AppCompatTextView
    private lateinit var multiLayout: ConstraintLayout
    private lateinit var popupMask: View
    private lateinit var popupCard: CardView
    private lateinit var popupList: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Order here is the order of the confirmed result. The list is given to pickedAdapter at
     * construction; additions go through pickedAdapter.items, while the cap check and indexOf read
     * this list.
     */
    private val pickedItems = ArrayList<MediaItem>()
    /**
     * Cleared and refilled on each popAlbumList emission, then read by AlbumPopupAdapter and by
     * albumClickListener through its position.
     */
    private val albumItems = mutableListOf<AlbumItem>()
    private var isPopupOpen = false
    private var selectedAlbum: AlbumItem? = null
    private var hasAlbums = false
    private var popupAdapter: AlbumPopupAdapter? = null
    /**
     * Set false on each frame of the slide animation and back to true only at its end value, so
     * taps on the label or mask are ignored mid-slide.
     */
    private var isPopupIdle = true
    /**
     * The card is moved above its own height only on the first album load.
     */
    private var firstPopupLoad = true

    /**
     * Tapping a strip item removes it. The bounds check drops positions that went stale after an
     * earlier removal.
     */
    private val itemClickListener: ViewScrollListener = object : ViewScrollListener {
        override fun onViewChanged(v: View, position: Int) {
            if (position >= pickedItems.size || position < 0) {
                return
            }
            onItemDeselected(pickedItems[position])
        }
    }

    /**
     * Passes the current selectType, so tapping the album already shown only closes the popup in
     * switchAlbum.
     */
    private val albumClickListener: ViewScrollListener = object : ViewScrollListener {
        override fun onViewChanged(v: View, position: Int) {
            switchAlbum(selectType, albumItems[position])
        }
    }

    /**
     * Drag-only reordering for the picked strip: the movement flags allow left and right drags,
     * and the swipe flags are 0, so onSwiped has nothing to do.
     */
    private val swipeTouchHelper: ItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        private var fromPosition = 0
        private var toPosition = 0
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Horizontal drag to reorder only, swiping is disabled
            val movementFlag =
                makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
            return movementFlag
        }

        // Called once per step the drag crosses. Dragging item 0 to slot 2 gives two calls, 0→1
        // then 1→2, and each swaps neighbours in pickedItems so the list keeps matching what the
        // strip shows.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            fromPosition = viewHolder.adapterPosition
            toPosition = target.adapterPosition
            if (fromPosition != toPosition) {
                if (pickedItems.isNotEmpty()) {
                    Collections.swap(pickedItems, fromPosition, toPosition)
                }
                pickedAdapter.notifyItemMoved(fromPosition, toPosition)
            }
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    })

    /**
     * The drag callback reads this adapter only while a drag runs, which is after the fragment is
     * fully built.
     */
    private val pickedAdapter = SelectedItemAdapter(pickedItems, itemClickListener)
    /**
     * Scoped to the host activity, so album lists loaded here are shared with other fragments of
     * that activity.
     */
    private val viewModel by activityViewModels<PickerViewModel>()
    /**
     * Replaced in switchAlbum; removeMediaItem calls always go to the grid shown at that moment.
     */
    private lateinit var listFragment: MediaPickerFragment

    /**
     * Returns the backing list itself, not a copy, so callers see later edits.
     */
    override fun getSelectedItems(): List<MediaItem> {
        return this.pickedItems
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments exist, keys missing from them read as 0 or false, except the background
        // type and the finish flag. In that case the initial values above are overwritten; for
        // example, allowVideo4k becomes false.
        arguments?.apply {
            backgroundType = getInt(BACKGROUND_COLOR_TYPE, 0)
            mediaType = getInt(MEDIA_TYPE)
            selectType = getInt(SELECT_TYPE)
            maxPicked = getInt(MAX_PICKED)
            minPicked = getInt(MIN_PICKED)
            isCollage = getBoolean(IS_COLLAGE)
            isSelectSingleUri = getBoolean(IS_SELECT_SINGLE_URI)

            allowVideo4k = getBoolean(VIDEO_CONTAIN_4K)
            finishOnSelect = getBoolean("key-select-activity-finish", true)
        }
        // Paired with the unregister in onDestroy; onMemoryUpdatedEvent can fire until then, even
        // without a view.
        EventBusHolder.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutRes = if (backgroundType == 1) R.layout.cgallery_activity_select_black_bg else R.layout.cgallery_activity_select_white_bg
        val root = inflater.inflate(layoutRes, container, false)
        closeBtn = root.findViewById(R.id.cgallery_select_close)
        multiTips = root.findViewById(R.id.cgallery_select_multi_tips)
        multiNextBtn = root.findViewById(R.id.cgallery_select_multi_next)
        selectedList = root.findViewById(R.id.cgallery_select_picked_list)
        topLayout = root.findViewById(R.id.cgallery_select_top_bar)
        photoTxt = root.findViewById(R.id.cgallery_select_photo_txt)
        videoTxt = root.findViewById(R.id.cgallery_select_video_txt)
        popupTxt = root.findViewById(R.id.cgallery_select_popup_txt)
        popupSingleTxt = root.findViewById(R.id.cgallery_select_popup_txt_single)
        multiLayout = root.findViewById(R.id.cgallery_select_multi_layout)
        popupMask = root.findViewById(R.id.cgallery_select_popup_mask)
        popupCard = root.findViewById(R.id.cgallery_select_popup_card)
        popupList = root.findViewById<RecyclerView>(R.id.cgallery_select_popup_list)
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHolder.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Orientation is switched to horizontal after construction, so the picked strip scrolls
        // sideways.
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }
        selectedList.apply {
            layoutManager = this@SelectFragment.layoutManager
            adapter = pickedAdapter
            itemAnimator = InterpolatingItemAnimator(OvershootInterpolator(1f))
        }
        popupList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        swipeTouchHelper.attachToRecyclerView(selectedList)
        // The first grid uses mediaType and no album; later grids come from switchAlbum.
        listFragment = MediaPickerFragment.newInstance(mediaType, null, maxPicked)
        childFragmentManager.beginTransaction().replace(R.id.cgallery_select_content, listFragment).commit()
        popupTxt.setOnClickListener(this)
        popupSingleTxt.setOnClickListener(this)
        multiNextBtn.setOnClickListener(this)
        popupMask.setOnClickListener(this)
        closeBtn.setOnClickListener(this)
        multiTips.isSelected = true
        // The multi-pick bar is shown only when more than one item may be picked.
        if (maxPicked > 1) {
            multiLayout.visibility = View.VISIBLE
        }
        // Only mediaType 0 shows the photo/video tabs, with video marked selected. Other types
        // hide the tab bar and use the single popup label instead.
        if (mediaType == 0) {
            videoTxt.isSelected = true
            videoTxt.setOnClickListener(this)
            photoTxt.setOnClickListener(this)
        } else {
            topLayout.visibility = View.GONE
            popupSingleTxt.visibility = View.VISIBLE
        }
        updateMultiTips()
        viewModel.popAlbumList.observe(viewLifecycleOwner, Observer {
            hasAlbums = it.isNotEmpty()
            // The adapter is built lazily; onClick sets it to null before a reload, so the next
            // emission builds a fresh one and attaches it.
            if (popupAdapter == null) {
                popupAdapter = AlbumPopupAdapter(albumItems, albumClickListener, backgroundType, mediaType)
                popupList.adapter = popupAdapter
            }
            albumItems.clear()
            albumItems.addAll(it)
            popupAdapter!!.notifyDataSetChanged()
            // Posted so the card has been laid out and has a height; shifting it up by that height
            // hides it until animatePopup slides it down.
            if (firstPopupLoad) {
                firstPopupLoad = false
                popupList.post {
                    popupCard.translationY = -popupCard.height.toFloat()
                }
            }
        })
        loadMedia()
    }

    /**
     * Runs three 500 ms animators in parallel: card translationY between minus its height and 0,
     * card alpha between 0 and 1, and mask alpha between 0 and 0.9. With a 400 px card, show runs
     * -400→0 and hide runs 0→-400.
     */
    private fun animatePopup(show: Boolean) {
        val cardHeight = popupCard.height
        val yAnimator = ValueAnimator.ofFloat(if (show) -cardHeight.toFloat() else 0f, if (show) 0f else -cardHeight.toFloat())
        yAnimator.addUpdateListener {
            val y = it.animatedValue as Float
            isPopupIdle = false
            popupCard.translationY = y
            // Only a frame exactly at -height changes visibility: on show that is the first frame,
            // which makes the card visible; on hide it is the last frame, which sets it GONE.
            if (y == -cardHeight.toFloat()) {
                if (show) {
                    popupCard.visibility = View.VISIBLE
                } else {
                    popupCard.visibility = View.GONE
                }
            }
            if ((show && y == 0f) || (!show && y == -cardHeight.toFloat())) {
                isPopupIdle = true
            }
        }
        val alphaAnimator = ValueAnimator.ofFloat(if (show) 0.0f else 1.0f, if (show) 1.0f else 0.0f)
        alphaAnimator.addUpdateListener {
            val alpha = it.animatedValue as Float
            popupCard.alpha = alpha
        }
        val marginAnimator = ValueAnimator.ofFloat(if (show) 0.0f else 0.9f, if (show) 0.9f else 0.0f)
        marginAnimator.addUpdateListener {
            val margin = it.animatedValue as Float
            popupMask.alpha = margin
            // Same rule for the mask at alpha 0: it becomes visible on the first frame of show and
            // GONE on the last frame of hide.
            if (margin == 0f) {
                if (show) {
                    popupMask.visibility = View.VISIBLE
                } else {
                    popupMask.visibility = View.GONE
                }
            }
        }
        yAnimator.duration = 500
        alphaAnimator.duration = 500
        marginAnimator.duration = 500
        yAnimator.start()
        alphaAnimator.start()
        marginAnimator.start()
    }

    /**
     * Picks, for the requested media kind and album, whether to just close the popup or replace
     * the grid. Replacing it clears the old grid's current item, commits a new
     * MediaPickerFragment, and updates the album labels.
     */
    private fun switchAlbum(selectType: Int, entry: AlbumItem?) {
        if (this.selectType == selectType) {
            // When no album is recorded yet and the entry has type 6, it is only recorded and the
            // popup closed, with no new grid.
            if (selectedAlbum == null && entry != null && entry.type == 6) {
                selectedAlbum = entry
                isPopupOpen = false
                animatePopup(isPopupOpen)
                return
            }
            // Compares only the type fields, and null equals null: a tab tap for the kind already
            // shown, with no album chosen, just closes the popup.
            if (selectedAlbum?.type == entry?.type) {
                isPopupOpen = false
                animatePopup(isPopupOpen)
                return
            }
        }
        // Closes an open popup before the grid swap, so label state and the animation stay in
        // step.
        if (isPopupOpen) {
            isPopupOpen = false
            popupTxt.isSelected = false
            popupSingleTxt.setSelected(false)
            animatePopup(isPopupOpen)
        }
        this.selectType = selectType
        listFragment.viewModel2.currentItem.value = null
        listFragment = MediaPickerFragment.newInstance(selectType, entry, maxPicked)
        val ft = childFragmentManager.beginTransaction()
        // Enter, exit, pop-enter and pop-exit animations, in that order.
        ft.setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_shrink_fade_out_from_bottom)
        ft.replace(R.id.cgallery_select_content, listFragment)
        ft.commit()

        // Labels change only while attached and when an album was given; a tab switch with a null
        // album keeps the current labels.
        context?.let {
            if (entry != null) {
                selectedAlbum = entry
                popupTxt.isSelected = false
                popupTxt.text = entry.getDisplayName(it)
                popupSingleTxt.text = entry.getDisplayName(it)
                popupSingleTxt.setSelected(false)
                isPopupOpen = false
                animatePopup(isPopupOpen)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        when (v.id) {
            R.id.cgallery_select_close -> {
                activity?.finish()
            }

            R.id.cgallery_select_video_txt -> {
                // The tabs pass selectedAlbum, so the chosen album carries over when switching
                // between photo and video.
                switchAlbum(2, selectedAlbum)
                videoTxt.isSelected = true
                photoTxt.isSelected = false
            }

            R.id.cgallery_select_photo_txt -> {
                switchAlbum(1, selectedAlbum)
                videoTxt.isSelected = false
                photoTxt.isSelected = true
            }

            R.id.cgallery_select_popup_txt, R.id.cgallery_select_popup_txt_single -> {
                // With no albums loaded there is nothing to show, so a toast replaces the popup.
                if (!hasAlbums) {
                    Toast.makeText(requireContext(), R.string.cgallery_noPhotos, Toast.LENGTH_SHORT).show()
                    return
                }
                if (!isPopupIdle) {
                    return
                }
                // When the shown kind differs from mediaType, the adapter is dropped and albums
                // reloaded; the observer then rebuilds the list.
                if (selectType != mediaType) {
                    popupAdapter = null
                    loadMedia()
                }
                if (isPopupOpen) {
                    popupTxt.isSelected = false
                    popupSingleTxt.setSelected(false)
                    animatePopup(false)
                } else {
                    popupTxt.isSelected = true
                    popupSingleTxt.setSelected(true)
                    animatePopup(true)
                }
                // Flipped after the animation starts, so the branches above read the state from
                // before the tap.
                isPopupOpen = isPopupOpen.not()
            }

            R.id.cgallery_select_popup_mask -> {
                if (!isPopupIdle) {
                    return
                }
                // Only the label that is on screen is deselected.
                if (popupSingleTxt.visibility == View.VISIBLE) {
                    popupSingleTxt.setSelected(false)
                } else {
                    popupTxt.isSelected = false
                }

                isPopupOpen = false
                animatePopup(isPopupOpen)
            }

            R.id.cgallery_select_multi_next -> {
                confirmSelection()
            }
        }
    }

    /**
     * Skips the request while the repository is already loading. The coroutine runs in
     * viewModelScope, so it can outlive this fragment's view, and the local copy fixes the media
     * type at call time.
     */
    private fun loadMedia() {
        val mediaType = this.mediaType
        viewModel.run {
            if (repository.isLoading()) {
                return
            }
            viewModelScope.launch { loadPopAlbumList(mediaType) }
        }
    }

    /**
     * Delivered on the main thread, so the reload can touch views and the view model directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(evt: MemoryUpdatedEvent) {
        loadMedia()
    }

    /**
     * With 4K disallowed, a video whose larger side is at least 3840 is refused and unmarked in
     * the grid. For example, 3840×2160 is refused and 2560×1440 is accepted.
     */
    override fun onItemSelected(item: MediaItem) {
        if (!allowVideo4k) {
            if (item is VideoItem && max(item.width, item.height) >= 3840) {
                Toast.makeText(requireContext(), R.string.cgallery_all_pick_toast_video_failed, Toast.LENGTH_SHORT).show()
                listFragment.removeMediaItem(item)
                return
            }
        }
        // In single-pick mode the item is added and the result is confirmed at once, with no cap
        // check.
        if (maxPicked == 1) {
            pickedAdapter.items.add(item)
            pickedAdapter.notifyItemInserted(pickedAdapter.items.size - 1)
            confirmSelection()
        } else {
            // At the cap a further pick is not added to the strip.
            if (pickedItems.size < maxPicked) {
                pickedAdapter.items.add(item)
                pickedAdapter.notifyItemInserted(pickedAdapter.items.size - 1)
                updateMultiTips()
                layoutManager.scrollToPosition(pickedAdapter.itemCount - 1)
            }
        }
    }

    /**
     * Finds the item with indexOf, which uses equals. An item that is not in the list changes
     * nothing and is not passed on to the grid.
     */
    override fun onItemDeselected(mediaItem: MediaItem) {
        val index = pickedItems.indexOf(mediaItem)
        if (index >= 0) {
            if (index in 0..<pickedAdapter.items.size) {
                pickedAdapter.items.removeAt(index)
                pickedAdapter.notifyItemRemoved(index)
                // Refreshes the rows after the removed one, so their bound positions match the
                // shorter list.
                pickedAdapter.notifyItemRangeChanged(index, pickedAdapter.itemCount)
            }
            updateMultiTips()
            // Unmarks the item in the current grid, so the grid and the strip agree.
            listFragment.removeMediaItem(mediaItem)
        }
    }

    /**
     * Rebuilds the tip text, the Next state and the Next label from the strip's item count.
     */
    private fun updateMultiTips() {
        val currentSize = pickedAdapter.itemCount
        if (currentSize > 0) {
            // The formatted strings take the count and the cap and are parsed as HTML, so they may
            // carry markup.
            multiTips.text = Html.fromHtml(when (backgroundType) {
                0 -> getString(R.string.cgallery_select_multi_tips_select_white_bg, currentSize, maxPicked) + " " + getString(R.string.other_project_swap_order_hint)
                1 -> getString(R.string.cgallery_select_multi_tips_select_black_bg, currentSize, maxPicked) + " " + getString(R.string.other_project_swap_order_hint)
                else -> null
            })
        } else {
            when (mediaType) {
                0 -> {
                    multiTips.setText(R.string.cgallery_select_multi_tips_no_select)
                }

                1 -> {
                    if (isCollage) {
                        multiTips.setText(R.string.cgallery_select_multi_tips_image)
                    } else {
                        multiTips.setText(R.string.cgallery_select_multi_tips_image)
                    }
                }

                2 -> {
                    multiTips.setText(R.string.cgallery_select_multi_tips_video)
                }
            }
        }
        // Collage needs at least two picks whatever minPicked is; otherwise minPicked decides.
        // With minPicked 1, non-collage mode enables Next at 1 item, while collage mode keeps it
        // disabled until 2.
        if ((!isCollage && currentSize >= minPicked) || (isCollage && currentSize >= 2)) {
            multiNextBtn.isSelected = true
            multiNextBtn.isEnabled = true
        } else {
            multiNextBtn.isSelected = false
            multiNextBtn.isEnabled = false
        }
        // The label shows the count in brackets, such as "(3)", only when something is picked.
        if (currentSize > 0) {
            multiNextBtn.text = getString(R.string.cgallery_next) + " (${currentSize})"
        } else {
            multiNextBtn.text = getString(R.string.cgallery_next)
        }
    }

    /**
     * Builds three lists in the order of pickedItems, one entry per item at the same index, then
     * sends them on according to the mode.
     */
    private fun confirmSelection() {
        val uris = ArrayList<Uri?>()
        val paths = ArrayList<String?>()
        val mimeTypes = ArrayList<String?>()
        for (media in pickedItems) {
            uris.add(media.getDisplayUri())
            paths.add(media.filePath)
            mimeTypes.add(media.mimeType)
        }
        if (isCollage) {
            // With no proxy it returns without finishing, and the screen stays open.
            val selectProxy = CallbackProxyProvider.getProxy() ?: return
            selectProxy.getCGalleryCallback().onMediaSelected(activity, uris)
            finishActivity()
        } else if (isSelectSingleUri) {
            // Only the first URI goes to CollageLauncher.
            if (uris.size > 0) {
                val launchProxy = CallbackProxyProvider.getProxy()
                if (launchProxy != null) {
                    val uri = uris[0]
                    arguments?.getBundle("key-select-activity-bundle")?.getInt("ARG_REQUEST_CODE")
                    if (uri != null) {
                        CollageLauncher.start(activity, Collections.singletonList(uri), "Single", 120, true)
                    }
                }
                // When the screen is to stay open, the pick is cleared from both the grid and the
                // strip so a new one can be made; uris has one entry per picked item, so index 0
                // exists here.
                if (finishOnSelect) {
                    finishActivity()
                } else {
                    listFragment.removeMediaItem(pickedItems[0])
                    pickedItems.clear()
                    pickedAdapter.notifyDataSetChanged()
                    updateMultiTips()
                }
            }
        } else {
            // When the launching intent carries "key-editor-type", the proxy callback receives the
            // URIs. The case counts as handled even when no proxy is found, so no result intent is
            // set then.
            var handled = false
            activity?.intent?.extras?.let {
                if (it.containsKey("key-editor-type")) {
                    val callbackProxy = CallbackProxyProvider.getProxy()
                    if (callbackProxy != null) {
                        callbackProxy.getCGalleryCallback().onMediaSelected(activity, uris)
                        finishActivity()
                    }
                    handled = true
                }
            }
            if (!handled) {
                // Otherwise returns the three lists as RESULT_OK extras under the keys below.
                val intent = Intent().apply {
                    putParcelableArrayListExtra(RESULT_SELECT_URIS, uris)
                    putStringArrayListExtra(RESULT_SELECT_PATHS, paths)
                    putStringArrayListExtra(RESULT_SELECT_MEDIA_TYPES, mimeTypes)
                }
                activity?.setResult(Activity.RESULT_OK, intent)
                finishActivity()
            }
        }
    }

    /**
     * Asks for no transition animation, then finishes the host activity if one is attached.
     */
    private fun finishActivity() {
        activity?.overridePendingTransition(0, 0)
        activity?.finish()
    }

    /**
     * The argument keys are read in onCreate; the private keys name the extras of the result
     * Intent.
     */
    companion object {
        private const val RESULT_SELECT_URIS = "key-select-uris"
        private const val RESULT_SELECT_PATHS = "key-select-paths"
        private const val RESULT_SELECT_MEDIA_TYPES = "key-select-media-types"
        const val BACKGROUND_COLOR_TYPE = "key-background-color-type"
        const val MEDIA_TYPE = "key-media-type"
        const val SELECT_TYPE = "key-select-type"
        const val MAX_PICKED = "key-max-picked"
        const val MIN_PICKED = "key-min-picked"
        const val VIDEO_CONTAIN_4K = "key-video-contain-4k"
        const val IS_COLLAGE = "key-is-collage"
        const val IS_SELECT_SINGLE_URI = "key-is-select-single-uri"

        /** The album popup's card of [fragment]. */
        fun getPopupCard(fragment: SelectFragment): CardView = fragment.popupCard
    }
}
