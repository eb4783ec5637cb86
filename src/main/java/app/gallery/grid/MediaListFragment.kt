package app.gallery.grid

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.SharedElementCallback
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.FixedPreloadSizeProvider
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.ui.media.MediaLayoutManager
import com.fenvaro.photos.gallery.common.widget.FastScrollBar
import com.fenvaro.photos.gallery.common.widget.ScaleRecyclerView
import com.fenvaro.photos.gallery.common.widget.SelectedControllerView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.gallery.data2.GalleryDataHolder
import dragselect.DragSelectReceiver
import dragselect.DragSelectTouchListener
import app.event.ActivityReenterEvent
import app.event.HomeActivityResultEvent
import app.event.HomeAppbarExpandEvent
import app.event.MediaItemEvent
import app.event.MemoryUpdatedEvent
import app.event.MessageEvent
import event.RefreshSharedElementEvent
import app.event.SelectSizeChangeEvent
import gift.MaskUtils
import app.media2.DarkModeChecker
import helper.GalleryComponent
import host.FragmentHost
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import app.appbar.ItemRangeListener
import app.appbar.MediaSelectionCallback
import app.appbar.ViewScrollListener
import app.appbar.ViewStateListener
import model.ItemGroup
import net.fenvaro.android.xmlparser.ads.AdManager
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.gallery.photos.PhotosFragment
import app.preferences.AppPreferences
import app.emailui.PasswordEmailFragment
import app.progress.ProgressData
import promotion.PromotionUtils
import app.storage.StorageUtils
import theme.ContextRefs
import transition.MediaTransition
import app.callback.CallbackProxyProvider
import app.gallery.viewmodel.HomeViewModel
import app.emailui.PrivatePinFragment

/**
 * A fragment that displays a grid of media items (images and videos)
 */
abstract class MediaListFragment<T : ItemGroup> : Fragment(), SelectedControllerView.ControllerCallback, View.OnClickListener,
    MediaSelectionCallback, PasswordEmailFragment.OnPasswordSetListener {

    companion object {
        /** Screens of the detail, search and private-album parts, opened by name. */
        const val DETAIL_ACTIVITY = "com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity"
        const val SEARCH_ACTIVITY = "com.fenvaro.photos.gallery.common.ui.search.SearchActivity"
        const val PICKER_ACTIVITY = "com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity"
        const val SEARCH_FRAGMENT = "app.search.SearchFragment"
        const val PRIVATE_PIN_FRAGMENT = "app.emailui.PrivatePinFragment"
        /** Not in the tree (app.emailui.PrivateFragment keeps its toolbar and back handling). */
        const val PRIVATE_ALBUM_FRAGMENT = "albums.PrivateAlbumFragment"
        const val MEDIA_PICKER_FRAGMENT = "app.gallery.picker.MediaPickerFragment"

        /**
         * Shared by every instance of every subclass; onCreateView reads it for the starting
         * column count and for the thumbnail width handed to the adapter and the preloader.
         */
        var spanCount = 4

        /**
         * Runs once, when the companion is first initialized, and creates the GalleryComponent
         * singleton only if nothing has set one yet.
         */
        init {
            if (GalleryComponent.instance == null) {
                GalleryComponent.instance = GalleryComponent()
            }
        }
    }

    // Item last clicked, used for the shared element transition
    private lateinit var shareItem: MediaItem

    /**
     * Assigned only when the fragment is not the media picker; onPause and onViewCreated check
     * isMediaPicker() before touching it, and reading this lateinit before assignment throws.
     */
    internal lateinit var scrollBar: FastScrollBar

    var scrollThreshold = 0f
    var lastScrollY = 0
    var firstVisiblePosition = 0
    var hasPendingResult = false
    var shareAnimating = false
    var isDialogShowing = false

    protected var selectLayout: RelativeLayout? = null

    // Button to select all
    protected var selectAllView: AppCompatImageView? = null
    protected var selectTitle: AppCompatTextView? = null

    /**
     * Holds the album picked for a move while the scoped-storage write request (code 18) is
     * pending, so the move can run once the user grants it.
     */
    private var targetAlbum: AlbumItem? = null

    // Indicates whether the gallery is in simple mode with limited options
    var isSimpleMode = false

    /**
     * Becomes true when openDetailWithShare starts the detail screen and false when a MessageEvent
     * naming this class arrives; it is saved in instance state, and while it is true, diffCallback
     * republishes the list on every change.
     */
    private var inDetail = false // Whether we are in a detail screen

    protected var isDarkMode = false

    /**
     * Glide preloader that fetches thumbnails about 20 items ahead of the scroll at a fixed square
     * size; updateSpanCount swaps it for a new one.
     */
    private lateinit var preloader: RecyclerViewPreloader<T>

    // Adapter for the RecyclerView containing displayed media items
    internal lateinit var mediaAdapter: MediaGridAdapter<T>

    // RecyclerView displaying the grid of media items
    internal lateinit var recyclerView: RecyclerView

    // Toolbar used in gallery views
    protected var toolbar: MaterialToolbar? = null

    // TextViews for title and subtitle
    private lateinit var titleView: AppCompatTextView
    private lateinit var subtitleView: AppCompatTextView

    private lateinit var giftSwitchView: GiftSwitchView

    // Floating action bar displayed in selection mode
    private var selectedController: SelectedControllerView? = null

    // Layout displayed when no photos are available
    internal lateinit var noPhotosLayout: RelativeLayout

    internal lateinit var layoutManager: GridLayoutManager

    // Keeps track of clicked item position for shared element transition
    private var clickedPosition: Int = 0

    // Handles gesture interactions for drag selection
    private lateinit var touchListener: DragSelectTouchListener

    private lateinit var progressDialog: Dialog
    private lateinit var dialogView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var dialogCount: TextView
    private lateinit var dialogTitle: TextView
    /**
     * The dialog's content view is replaced only after its first show(), because the alert dialog
     * installs its own layout when it is first created; this flag makes that replacement happen
     * only once.
     */
    private var dialogContentSet = false

    private lateinit var shareView: View

    /**
     * Set on a tap when an interstitial is loaded; the detail screen is then held back until
     * onResume, which opens it and clears the flag.
     */
    private var shouldShowAd = false

    /**
     * Scoped to the host activity, so other fragments of the same activity share this instance and
     * its progressData.
     */
    val viewModel: HomeViewModel by activityViewModels()

    // Track positions currently selected
    internal val selectedPositions = ArrayList<Int>()

    /**
     * Parallel to selectedPositions: an item is added and removed together with its position, in
     * selection order rather than grid order.
     */
    internal val selectedItems = ArrayList<MediaItem>()

    /**
     * Selected items grouped by MediaItem.getGroupKey(); the map is passed to the adapter by
     * reference and drives the group-header checkbox in updateGroupSelection.
     */
    private val selectedItemsByGroup = LinkedHashMap<String, MutableList<MediaItem>>()

    val handler = Handler(Looper.getMainLooper())

    /**
     * Stays -1 until the first media tap; onResume passes it to openDetailWithShare when an ad
     * held the detail screen back.
     */
    private var shareIndex: Int = -1 // Index of shared item for exit transition

    /**
     * Snapshot of the items handed to a MediaStore request. onActivityResult and onItemsReplaced
     * read it when the result arrives, and each new request clears and refills it.
     */
    private val pendingItems = ArrayList<MediaItem>()

    // Controls whether items marked for deletion should go to the recycle bin
    private var deleteThroughRecycleBin = true

    /**
     * Read from the "args-contain-private" argument in onCreate, defaulting to true; when false,
     * onMore hides the move-to-private action.
     */
    protected var containsPrivate = true

    /**
     * With overlap allowed, the enter and return shared-element transitions may run at the same
     * time as the other side's exit transition instead of waiting for it.
     */
    init {
        // Transition animation setup
        sharedElementEnterTransition = MediaTransition()
        sharedElementReturnTransition = MediaTransition()
        allowReturnTransitionOverlap = true
        allowEnterTransitionOverlap = true
    }

    /**
     * AsyncListDiffer calls this after a new list is committed; while the detail screen is open,
     * the fresh list is published again so the detail screen pages through current data.
     */
    private val diffCallback: AsyncListDiffer.ListListener<T> = object : AsyncListDiffer.ListListener<T> {
        override fun onCurrentListChanged(previousList: MutableList<T>, currentList: MutableList<T>) {
            // Republish the list while the detail screen is open
            if (inDetail) {
                publishSelectedList(null)
            }
        }
    }

    /**
     * Handles every tap forwarded by the adapter. The search button is handled on its own. Any
     * other view records shareView, shareItem and shareIndex, then either toggles selection or
     * opens the picker detail in selection mode, or opens the regular detail screen otherwise.
     */
    private val itemClickListener = ViewScrollListener { view, position ->
        clickedPosition = position // Store position for shared element transition

        // Handle search button click separately
        if (view.id == R.id.btn_search) {
            val activity = activity
            if (activity != null) {
                // Hosts that implement FragmentHost show search as a fragment inside
                // child_fragment_container; any other host starts the search activity by class
                // name.
                if (activity is FragmentHost) {
                    androidx.lifecycle.UiHelper.addFragment(
                        activity as AppCompatActivity, instantiate(SEARCH_FRAGMENT),
                        R.id.child_fragment_container, "SearchFragment", false, 8
                    )
                } else {
                    startActivity(Intent().setClassName(activity, SEARCH_ACTIVITY), null)
                }
            }
            return@ViewScrollListener
        }

        shareView = view
        val item = mediaAdapter.getItem(position)
        // Positions with no item are ignored, but shareView is already overwritten by this point.
        if (item != null) {
            shareItem = item as MediaItem
            shareIndex = position

            if (mediaAdapter.isSelectMode) {
                val id = view.id
                if (id == R.id.iv_image) {
                    // In selection mode: handle image click to select/deselect
                    val holder = recyclerView.findViewHolderForLayoutPosition(position)
                    if (holder is MediaGridAdapter.MediaViewHolder) {
                        // Respect max selection limit
                        val selectedSize = selectedItems.size
                        val limit = getMaxSelectCount()
                        // A full selection only blocks selecting more. With a limit of 3 and 3
                        // already chosen, tapping an unchecked cell returns here, while tapping a
                        // checked cell still unchecks it and leaves 2.
                        if (limit != null && selectedSize == limit && !holder.selectCheckBox.isChecked) {
                            return@ViewScrollListener
                        }

                        // Toggle selection
                        holder.selectCheckBox.isChecked = !holder.selectCheckBox.isChecked
                        // update is false so setItemSelected does not fire the hook; it is fired
                        // once on the next line instead, and notifyDataSetChanged then redraws
                        // every cell and header.
                        setItemSelected(position, holder.selectCheckBox.isChecked, false)
                        onItemSelectionChanged(shareItem, holder.selectCheckBox.isChecked)
                        mediaAdapter.notifyDataSetChanged()
                    }
                } else if (id == R.id.cgallery_zoom_icon) {
                    // Open fullscreen view
                    val index = shareIndex
                    val shared = shareItem

                    // The holder values are written before the activity starts so the detail
                    // screen can read the position and the current selection when it opens.
                    GalleryDataHolder.position.value = index
                    GalleryDataHolder.selectedList.value = getSelectedMediaItems()

                    publishSelectedList(shared)

                    val activity = activity
                    if (activity != null) {
                        val intent = Intent().setClassName(activity, DETAIL_ACTIVITY)
                        val extras = Bundle()
                        extras.putParcelable("args-items", shared)
                        extras.putBoolean("args-detail-for-picker", true)
                        val max = getMaxSelectCount()
                        if (max != null) extras.putInt("key-max-picked", max)
                        extras.putString("args-from-fragment", this@MediaListFragment.javaClass.simpleName)
                        intent.putExtra("args", extras)

                        // The detail screen is started only when the tapped cell is still on
                        // screen, since its image view is the shared element.
                        val viewHolder =
                            recyclerView.findViewHolderForLayoutPosition(index) as MediaGridAdapter.MediaViewHolder?
                        if (viewHolder != null) {
                            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                activity,
                                Pair<View, String>(viewHolder.imageView, shared.mediaId.toString())
                            )
                            startActivity(intent, options.toBundle())
                        }
                    }
                }
                return@ViewScrollListener
            }

            // Not in selection mode: open detail view unless an ad is shown first
            shouldShowAd = AdManager.getInstance().isInterstitialAdLoaded()
            if (!shouldShowAd) {
                openDetailWithShare(shareIndex, shareView, shareItem)
            }
        }
    }

    /**
     * Listener triggered when an item is long-pressed to enter selection mode
     */
    private val itemLongClickListener = object : ViewStateListener {
        // Enters select mode and puts the drag listener into the state of a freshly started drag
        // anchored at the pressed position. The hotspot, auto-scroll and reached-range fields are
        // reset first. A position that is not selectable, such as a header, leaves the listener
        // inactive. Nothing happens when drag select is unsupported or the selection limit is
        // already full.
        override fun onViewStateChanged(view: View?, position: Int) {
            if (supportsDragSelect()) {
                val selectedSize = selectedItems.size
                val limit = getMaxSelectCount()
                if (limit != null && selectedSize == limit) return

                // Enable select mode
                mediaAdapter.setSelectMode(true)
                showSelectionBar()

                // Begin drag selection
                val listener = touchListener
                if (!listener.isActive) {
                    listener.lastDraggedIndex = -1
                    listener.minReached = -1
                    listener.maxReached = -1
                    listener.autoScrollHandler.removeCallbacks(listener.autoScrollRunnable)
                    listener.setAutoScrolling(false)
                    listener.inTopHotspot = false
                    listener.inBottomHotspot = false
                    if (!listener.receiver.isSelectable(position)) {
                        listener.isActive = false
                        listener.initialSelection = -1
                    } else {
                        listener.receiver.setSelected(position, true)
                        listener.isActive = true
                        listener.initialSelection = position
                        listener.lastDraggedIndex = position
                    }
                }
            }
        }
    }

    /**
     * Listener triggered when range-based selection changes occur (e.g. drag select)
     */
    private val selectRangeListener = ItemRangeListener { minPosition, maxPosition, isSelected ->
        for (i in minPosition until maxPosition) {
            setItemSelected(i, isSelected, false)
        }
    }

    /**
     * Receiver for drag selection, deciding which positions can be selected
     */
    private val dragSelectReceiver: DragSelectReceiver = object : DragSelectReceiver {

        // Only media cells can be selected; group headers and other non-MediaItem rows return
        // false.
        override fun isSelectable(position: Int): Boolean {
            return mediaAdapter.getItem(position) is MediaItem
        }

        // Deselecting always goes through. Selecting goes through only when there is no limit or
        // the count is below it: with a limit of 2 and 2 selected, select requests are dropped and
        // deselect requests pass.
        override fun setSelected(index: Int, selected: Boolean) {
            val selectedSize = selectedItems.size
            val limit = getMaxSelectCount()
            if (limit == null || selectedSize != limit || !selected) {
                setItemSelected(index, selected, true)
            }
        }

        override fun isIndexSelected(index: Int): Boolean {
            return selectedPositions.contains(index)
        }
    }

    // SharedElementCallback used to update the transition target view when returning from detail
    private val sharedElementCallback: SharedElementCallback = object : SharedElementCallback() {
        // When returning from detail, the cell that was opened may have been recycled or scrolled.
        // The current on-screen view whose tag equals the item's mediaId is found, and the mapping
        // is replaced with its iv_image so the return animation lands on the right cell. If no
        // such view is found, the framework's mapping is left unchanged.
        override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
            val item = mediaAdapter.getItem(clickedPosition)
            if (item is MediaItem) {
                val itemView = recyclerView.findViewWithTag<View>(item.mediaId)
                if (itemView != null) {
                    val v = itemView.findViewById<View>(R.id.iv_image)
                    if (v.transitionName != null) {
                        names.clear()
                        names.add(v.transitionName)

                        sharedElements.clear()
                        sharedElements[v.transitionName] = v
                    }
                }
            }
        }
    }

    /**
     * Called by the album pickers, which pass "key-support-movies-dir" as true only when the
     * selection holds no ImageItem.
     */
    private fun hasImageItems(): Boolean {
        for (item in getSelectedMediaItems()) {
            if (item is ImageItem) {
                return true
            }
        }
        return false
    }

    /**
     * Accepts only 3 to 5 columns, so zooming out from 5 or in from 3 does nothing. Otherwise it
     * rebuilds the preloader with a new square size and rebinds every item. For example, with the
     * companion spanCount at 4, a 1080 px screen and 6 px spacing, the size is (1080 − 3·6) / 4 =
     * 265.
     */
    private fun updateSpanCount(newSpanCount: Int) {
        if (newSpanCount <= 5 && newSpanCount >= 3) {
            val spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, requireContext().resources.displayMetrics
            ).toInt()
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            val calculatedWidth = (screenWidth - (spanCount - 1) * spacing) / spanCount

            // Replace the pre-loader
            recyclerView.removeOnScrollListener(preloader)
            preloader = RecyclerViewPreloader(
                Glide.with(this),
                mediaAdapter,
                FixedPreloadSizeProvider(calculatedWidth, calculatedWidth),
                20
            )
            recyclerView.addOnScrollListener(preloader)

            layoutManager.spanCount = newSpanCount
            mediaAdapter.notifyItemRangeChanged(0, mediaAdapter.itemCount)
            recyclerView.invalidateItemDecorations()
        }
    }

    /**
     * Slides the fast scroll bar horizontally over 500 ms by its own width, negated in
     * right-to-left layouts. Showing runs from the width to 0 and hiding runs from 0 to the width;
     * for example, with a width of 40 in RTL, showing animates from −40 to 0. The IntRef box
     * shares that width with SlideAnimatorListener, which applies each animated value.
     */
    fun animateScrollBar(show: Boolean) {
        if (isAdded) {
            val scrollBarWidth = Ref.IntRef()
            scrollBarWidth.element = scrollBar.width
            if (context != null) {
                scrollBarWidth.element = scrollBar.width * (if (PromotionUtils.isRtl(requireContext())) -1 else 1)
            }

            val animator = ValueAnimator.ofFloat(
                (if (show) scrollBarWidth.element else 0).toFloat(),
                (if (!show) scrollBarWidth.element else 0).toFloat()
            )
            animator.addUpdateListener(SlideAnimatorListener(this, scrollBarWidth))
            animator.duration = 500
            animator.start()
        }
    }

    /**
     * Under scoped storage this only shows the success toast, and only when the replaced list is
     * as long as the pending snapshot. On legacy storage it leaves selection mode and asks the
     * view model to restore the old items as the new ones.
     */
    override fun onItemsReplaced(oldList: MutableList<MediaItem>, newList: MutableList<MediaItem>) {
        if (StorageUtils.isScopedStorage()) {
            if (oldList.size == pendingItems.size && context != null) {
                Toast.makeText(context, R.string.cgallery_toast_move_success, Toast.LENGTH_SHORT).show()
            }
        } else {
            // Exit selection mode
            exitSelectionMode()

            viewModel.restoreFromRecyclerBin(oldList, newList)
        }
    }

    /**
     * Dispatches on the request code. Code 3 comes from add to album, 6 from move to album, 8 from
     * requestTrash, 16 from a permanent delete request, 9 from the delete request in
     * onItemsSelected and 18 from the write request for a move. Results that are not RESULT_OK are
     * ignored, except code 9, which cancels the move to private. Results delivered to the host
     * activity also arrive here through onActivityResultEvent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                3 -> {
                    // Copy to album
                    val album = data?.getParcelableExtra<AlbumItem>("key-result-pick-album")
                    if (album != null) {
                        // The title is set before the view model starts so the progress dialog,
                        // which is shown from progressData, carries the right label.
                        dialogTitle.text = getString(R.string.fenvaro_waiting_copying)
                        viewModel.copyToAlbum(album, getSelectedMediaItems())
                    }
                }

                6 -> {
                    // Move to album
                    val album = data?.getParcelableExtra<AlbumItem>("key-result-pick-album")
                    if (album != null) {
                        targetAlbum = album
                        dialogTitle.text = getString(R.string.fenvaro_waiting_moving)

                        // The selection is copied into pendingItems because, under scoped storage,
                        // the move waits for the write request and only finishes under code 18.
                        val source = getSelectedMediaItems()
                        pendingItems.clear()
                        pendingItems.addAll(source)
                        if (StorageUtils.isScopedStorage()) {
                            val urisToDelete = toUris(pendingItems)
                            val activity = activity
                            if (activity != null) {
                                val request = MediaStore.createWriteRequest(activity.contentResolver, urisToDelete)
                                startIntentSenderForResult(request.intentSender, 18, null, 0, 0, 0, null)
                            }
                        } else {
                            viewModel.moveToAlbum(album, pendingItems, this)
                        }
                    }
                }

                8, 16 -> {
                    // Trash or delete request granted
                    exitSelectionMode()
                    // On API 30 and higher a trash request sends the items to the system trash, so
                    // they are updated rather than deleted.
                    if (requestCode == 8 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        viewModel.updateTrashedMedia(pendingItems)
                    } else {
                        viewModel.deleteMedia(pendingItems)
                    }
                }

                // The delete request launched by onItemsSelected was granted, so the view model
                // completes the move to private for the pending items.
                9 -> {
                    exitSelectionMode()
                    viewModel.finishMoveToPrivate(pendingItems)
                }

                // The selected items get isExpiring cleared before they are saved and restored, so
                // the restored items no longer carry the expiring flag.
                17 -> {
                    val source = getSelectedMediaItems()
                    for (item in source) {
                        item.isExpiring = false
                    }
                    viewModel.updateMediaItems(source)
                    viewModel.restoreMediaItems(source)
                    exitSelectionMode()
                }

                // Runs only when a target album was recorded under code 6; the move then uses the
                // snapshot taken there.
                18 -> {
                    // Write permission granted for the move
                    val album = targetAlbum
                    if (album != null) {
                        viewModel.moveToAlbum(album, pendingItems, this)
                        exitSelectionMode()
                    }
                }
            }
        } else if (requestCode == 9) {
            viewModel.cancelMoveToPrivate(pendingItems)
            exitSelectionMode()
        }
    }

    /**
     * On the first attach this builds the DarkModeChecker singleton from the stored "key_theme"
     * value, which is -1 when it is unset. Later attaches only swap in the new context reference.
     * Either branch leaves INSTANCE set, so the read below finds a checker.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val instance = DarkModeChecker.INSTANCE
        if (instance == null) {
            val checker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            checker.callback = preferences
            checker.themeMode = preferences.sharedPreferences.getInt("key_theme", -1)
            checker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = checker
        } else {
            instance.contextRef = ContextRefs.of(instance, context)
        }
        // Determine if dark mode is active
        isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
    }

    /**
     * Restores inDetail and reads the simple-mode and private-content arguments before any view is
     * built, since onCreateView and onMore depend on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restore whether we were previously in the detail screen
        if (savedInstanceState != null) {
            inDetail = savedInstanceState.getBoolean("key-in-detail")
        }
        isSimpleMode = arguments?.getBoolean("key-is-simple-mode") ?: false

        // Back press leaves selection mode first
        if (handlesBackPress()) {
            // The callback is tied to this fragment's lifecycle. Outside select mode it disables
            // itself and calls the activity's back handling, so the next handler or the default
            // runs; nothing in this class enables it again.
            activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (mediaAdapter.isSelectMode) {
                        exitSelectionMode()
                    } else {
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            })
        }

        val args = arguments
        if (args != null) {
            containsPrivate = args.getBoolean("args-contain-private", true)
        }

        // Registration lasts from onCreate to onDestroy, so the @Subscribe methods below can run
        // between those two points.
        EventBus.getDefault().register(this)
    }

    /**
     * Empties the selection but leaves select mode on, unlike exitSelectionMode. It also reports
     * zero selected and turns the select-all icon off through updateSelectCount.
     */
    fun clearSelection() {
        selectedPositions.clear()
        selectedItems.clear()
        selectedItemsByGroup.clear()
        mediaAdapter.notifyDataSetChanged()
        selectedController?.updateEnabledState(ArrayList())
        updateSelectCount(selectedPositions.size)
        EventBus.getDefault().post(SelectSizeChangeEvent(0, mediaAdapter.getMediaCount()))
    }

    /**
     * Builds every view, the adapter, the preloader and the progress dialog. The title, subtitle
     * and gift views are bound only when the toolbar is visible, so setTitle and setSubtitle
     * require a visible toolbar. The layout manager must exist before the span lookup is attached
     * to it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        view.setOnClickListener(this)
        view.setBackgroundResource(if (isDarkMode) R.color.dark_fragment_media_bg else R.color.fragment_media_bg)

        recyclerView = view.findViewById(R.id.rv_media_list)
        selectedController = view.findViewById(R.id.selected_controller_view)
        noPhotosLayout = view.findViewById(R.id.cgallery_no_photos_layout)

        view.findViewById<AppCompatTextView>(R.id.cgallery_no_photos).setTextColor(
            ContextCompat.getColor(
                view.context,
                if (isDarkMode) R.color.dark_cgallery_no_photos_tips_color else R.color.cgallery_no_photos_tips_color
            )
        )

        view.findViewById<AppCompatImageView>(R.id.cgallery_no_photos_image)
            .setImageResource(if (isDarkMode) R.mipmap.none_image_dark else R.mipmap.none_image)

        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.visibility = if (showsToolbar()) View.VISIBLE else View.GONE
        toolbar?.setBackgroundResource(if (isDarkMode) R.color.dark_toolbar_color else R.color.toolbar_color)
        selectedController?.mCallback = this
        selectedController?.mIsSimpleMode = isSimpleMode

        layoutManager = MediaLayoutManager(requireContext(), spanCount)

        if (toolbar?.visibility == View.VISIBLE) {
            giftSwitchView = view.findViewById(R.id.iv_gift_cover)
            titleView = view.findViewById(R.id.tv_title)
            subtitleView = view.findViewById(R.id.tv_subtitle)

            // Text color based on theme
            titleView.setTextColor(
                ContextCompat.getColor(
                    titleView.context,
                    if (isDarkMode) R.color.dark_fragment_media_title else R.color.fragment_media_title
                )
            )
            subtitleView.setTextColor(
                ContextCompat.getColor(
                    subtitleView.context,
                    if (isDarkMode) R.color.dark_fragment_media_subtitle else R.color.fragment_media_subtitle
                )
            )

            // Toolbar icon and behavior
            toolbar!!.setNavigationIcon(if (isDarkMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
            toolbar!!.setNavigationOnClickListener {
                activity?.onBackPressed()
            }

            // Show or hide gift view depending on state
            if (PromotionUtils.isTrialVersion() && !MaskUtils.isPurchased()) {
                giftSwitchView.visibility = View.VISIBLE
                MaskUtils.showGiftSwitch(activity, giftSwitchView)
            } else {
                giftSwitchView.visibility = View.GONE
            }
        }

        // Set up selection bar
        selectLayout = view.findViewById(R.id.select_layout)
        selectLayout?.setBackgroundResource(if (isDarkMode) R.color.dark_toolbar_color else R.color.toolbar_color)
        selectAllView = view.findViewById(R.id.select_all)
        selectTitle = view.findViewById(R.id.select_title)

        selectAllView?.setImageResource(if (isDarkMode) R.drawable.gallery3_select_all_dark else R.drawable.gallery3_select_all)
        selectTitle?.setTextColor(
            ContextCompat.getColor(
                view.context,
                if (isDarkMode) R.color.dark_select_controll_txt_default else R.color.select_controll_txt_default
            )
        )

        selectLayout?.setOnClickListener(this)
        view.findViewById<AppCompatImageView>(R.id.select_cancel).apply {
            setOnClickListener(this@MediaListFragment)
            setImageResource(if (isDarkMode) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
        }
        selectAllView?.setOnClickListener(this)

        // Setup decorations and column counts
        val spacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, requireContext().resources.displayMetrics
        ).toInt()
        recyclerView.addItemDecoration(SpacingDecoration(spacing))

        // Cell width is the screen width minus the gaps between columns, divided by the column
        // count; for example, 1080 px with 4 columns and 6 px spacing gives (1080 − 18) / 4 = 265
        // px.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val numOfColumns = spanCount
        val totalSpacing = (numOfColumns - 1) * spacing
        val availableWidth = screenWidth - totalSpacing
        val calculatedWidth = availableWidth / numOfColumns

        // selectedPositions and selectedItemsByGroup are passed by reference, so the adapter sees
        // every later change to them, though it redraws only when notified.
        mediaAdapter = MediaGridAdapter(
            itemClickListener,
            itemLongClickListener,
            selectRangeListener,
            selectedPositions,
            selectedItemsByGroup,
            Glide.with(this).asDrawable().centerCrop(),
            calculatedWidth,
            diffCallback
        )
        mediaAdapter.maxSelectCount = getMaxSelectCount()

        mediaAdapter.displayStyle = viewModel.mediaRepository.preferences.getDisplayStyle()
        mediaAdapter.sortOrder = viewModel.mediaRepository.preferences.getSortOrder()

        // Group headers span the full row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (mediaAdapter.getItem(position) !is MediaItem) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mediaAdapter

        // Add pre-loader
        preloader = RecyclerViewPreloader(
            Glide.with(this),
            mediaAdapter,
            FixedPreloadSizeProvider(calculatedWidth, calculatedWidth),
            20
        )
        recyclerView.addOnScrollListener(preloader)

        // With no cache of detached views, every row that scrolls back in is rebound, so its
        // checkbox is re-read from the current selection.
        recyclerView.setItemViewCacheSize(0)

        // Set up progress dialog
        val builder = MaterialAlertDialogBuilder(
            requireContext(),
            if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
            else R.style.cgallery_MaterialComponents_MaterialAlertDialog
        )
        builder.setCancelable(false)
        dialogView = LayoutInflater.from(context).inflate(R.layout.cgallery_horizontal_progressbar, null)
        progressBar = dialogView.findViewById(R.id.progress)
        dialogCount = dialogView.findViewById(R.id.cgallery_deleting_count)
        dialogTitle = dialogView.findViewById(R.id.cgallery_album_dialog_title)

        val txtColor = ContextCompat.getColor(
            dialogView.context,
            if (isDarkMode) R.color.dark_dialog_message else R.color.dialog_message
        )

        dialogTitle.setTextColor(txtColor)
        dialogCount.setTextColor(txtColor)

        progressDialog = builder.create()

        // Set dialog dimensions
        val window = progressDialog.window
        if (window != null) {
            val wlp = window.attributes
            wlp.width = (Resources.getSystem().displayMetrics.widthPixels * 0.9).toInt()
            wlp.height = (Resources.getSystem().displayMetrics.heightPixels * 0.4).toInt()
            window.attributes = wlp
        }

        progressDialog.setCanceledOnTouchOutside(false)

        // Set up the scroll bar if not picker mode
        if (!isMediaPicker()) {
            scrollBar = view.findViewById(R.id.scrollbar_lay)
            scrollBar.recyclerView = recyclerView
        }

        // Subclass hook, called once every view, the adapter and the dialog exist.
        onViewInflated(view)

        return view
    }

    /**
     * Exits selection mode and resets selection state.
     */
    fun exitSelectionMode() {
        mediaAdapter.setSelectMode(false)
        selectLayout?.visibility = View.GONE
        selectedPositions.clear()
        selectedItems.clear()
        selectedItemsByGroup.clear()
        hideSelectionBar()
    }

    /**
     * Unregisters first so this fragment does not handle its own event. RefreshSharedElementEvent
     * is then posted so other live instances set their own exit callback on the activity again.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().post(RefreshSharedElementEvent())
    }

    /**
     * Returns one content URI per item, in the same order; an item whose getContentUri() returns
     * null makes this throw.
     */
    fun toUris(mediaList: List<MediaItem>): List<Uri> {
        val rlt = ArrayList<Uri>()
        for (item in mediaList) {
            rlt.add(item.getContentUri()!!)
        }
        return rlt
    }

    /**
     * The system asks the user to confirm the permanent deletion, and the answer returns to
     * onActivityResult under requestCode. The caller must have filled pendingItems first.
     * MediaStore.createDeleteRequest exists only from API 30.
     */
    fun requestDelete(list: List<Uri>, requestCode: Int) {
        val activity = activity
        if (activity != null) {
            val request = MediaStore.createDeleteRequest(activity.contentResolver, list)
            startIntentSenderForResult(request.intentSender, requestCode, null, 0, 0, 0, null)
        }
    }

    /**
     * Grid layout resource to inflate
     */
    open fun getLayoutId(): Int = R.layout.fragment_media_list

    fun getDialogTitle(): TextView = dialogTitle

    fun getMediaAdapter(): MediaGridAdapter<T> = mediaAdapter

    /**
     * The scroll bar starts hidden whenever the fragment pauses; the picker has no scroll bar,
     * hence the check.
     */
    override fun onPause() {
        super.onPause()
        if (!isMediaPicker()) {
            scrollBar.visibility = View.GONE
        }
    }

    fun getNoPhotosLayout(): RelativeLayout = noPhotosLayout

    fun getRecyclerView(): RecyclerView = recyclerView

    /**
     * Opens the detail screen that was held back on tap because an interstitial was loaded.
     */
    override fun onResume() {
        super.onResume()
        if (shouldShowAd) {
            shouldShowAd = false
            openDetailWithShare(shareIndex, shareView, shareItem)
        }
    }

    fun getScrollBar(): FastScrollBar = scrollBar

    fun getLayoutManager(): GridLayoutManager = layoutManager

    /**
     * Only inDetail is written to the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("key-in-detail", inDetail)
    }

    /**
     * Opens the detail screen with a shared element transition
     */
    fun openDetailWithShare(position: Int, view: View, item: MediaItem) {
        GalleryDataHolder.position.value = getMediaPosition(position)
        publishSelectedList(item)

        val activity = activity
        if (activity != null) {
            val intent = Intent().setClassName(activity, DETAIL_ACTIVITY)
            val bun: Bundle = arguments?.let { Bundle(it) } ?: Bundle()

            bun.putString("args-intent-action", "cgallery.intent.action.APP")
            bun.putBoolean("args-contain-share-animator", true)
            bun.putParcelable("args-items", item)
            bun.putString("args-from-fragment", javaClass.simpleName)
            bun.putBoolean("key-is-simple-mode", isSimpleMode)
            // True both for private-album fragments and for the photos page.
            bun.putBoolean("key-is-from-favorite", isPrivateAlbum() || this is PhotosFragment)
            intent.putExtra("args", bun)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                Pair<View, String>(view, item.mediaId.toString())
            )
            startActivityForResult(intent, 1, options.toBundle())

            viewModel.setDetailItem(item)

            // Callback hook; nothing is done with it here
            val proxy = CallbackProxyProvider.getProxy()
            if (proxy != null) {
                proxy.getCGalleryCallback()
                activity.applicationContext
            }

            inDetail = true
        }
    }

    /**
     * Shows the overflow actions for the current selection. The album actions open the picker with
     * request codes 3 and 6. Move to private asks for confirmation and then either moves at once
     * or first shows the PIN screen. The listener returns false for every item.
     */
    override fun onMore(anchor: View) {
        val context = context ?: return
        val wrapper = ContextThemeWrapper(context, if (isDarkMode) R.style.PopupMenuStyleDark else R.style.PopupMenuStyle)
        val popupMenu = PopupMenu(wrapper, anchor!!)
        popupMenu.inflate(R.menu.cgallery_menu_main_selected)
        if (isSimpleMode || !containsPrivate) {
            val item = popupMenu.menu.findItem(R.id.cgallery_action_add2private)
            item.isVisible = false
        }
        popupMenu.show()
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.cgallery_action_add2album -> {
                    // Add to an album
                    val intent = Intent().setClassName(requireContext(), PICKER_ACTIVITY)
                    intent.action = "cgallery.intent.action.ALBUM-PICK"
                    val b = !hasImageItems()

                    val extras = Bundle()
                    extras.putBoolean("key-support-movies-dir", b)
                    intent.putExtras(extras)

                    startActivityForResult(intent, 3, null)
                }

                R.id.cgallery_action_move2Album -> {
                    // Move to an album
                    val intent = Intent().setClassName(requireContext(), PICKER_ACTIVITY)
                    val b = !hasImageItems()

                    intent.action = "cgallery.intent.action.ALBUM-PICK"
                    val extras = Bundle()
                    extras.putBoolean("key-support-movies-dir", b)
                    intent.putExtras(extras)

                    startActivityForResult(intent, 6, null)
                }

                R.id.cgallery_action_add2private -> {
                    // Move to private
                    val allDialog = MaterialAlertDialogBuilder(
                        requireContext(),
                        if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                        else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                    )
                    allDialog.setNegativeButton(R.string.cgallery_cancel) { _, _ -> }
                    allDialog.setMessage(R.string.cgallery_if_moveSelected2Private)
                    allDialog.setPositiveButton(R.string.cgallery_move) { _, _ ->
                        getDialogTitle().text = getString(R.string.fenvaro_waiting_moving)
                        val activity = activity
                        if (activity != null) {
                            // A stored password means moving can start at once. Otherwise
                            // PrivatePinFragment is shown with "just_sign" set and this fragment
                            // as its parent callback, so onPasswordSet resumes the move from the
                            // still-active selection.
                            if (AppPreferences.getInstance(activity.applicationContext).getPassword() != null) {
                                // Already signed in
                                viewModel.moveToPrivate(getSelectedMediaItems(), this@MediaListFragment)
                            } else if (activity is AppCompatActivity) {
                                // Not signed in
                                val transaction = activity.supportFragmentManager.beginTransaction()
                                transaction.setCustomAnimations(
                                    R.anim.abc_grow_fade_in_from_bottom,
                                    R.anim.abc_fade_out,
                                    R.anim.abc_fade_in,
                                    R.anim.abc_shrink_fade_out_from_bottom
                                )
                                val privatePinFragment = PrivatePinFragment()
                                val args = Bundle()
                                args.putBoolean("just_sign", true)
                                privatePinFragment.arguments = args
                                privatePinFragment.parentCallback = this@MediaListFragment
                                transaction.add(R.id.child_fragment_container, privatePinFragment)
                                transaction.addToBackStack(PrivatePinFragment::class.java.simpleName)
                                transaction.commit()
                            }
                        }
                    }
                    allDialog.create().show()
                }
            }
            false
        }
    }

    /**
     * touchListener is created only when drag select is supported, and itemLongClickListener reads
     * it only under the same check. initData runs before reloadData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (supportsDragSelect()) {
            touchListener = DragSelectTouchListener(requireContext(), dragSelectReceiver, null)
            recyclerView.addOnItemTouchListener(touchListener)
        }

        initData()

        reloadData()

        // Observe the progress of updating or deleting media
        viewModel.progressData.observe(viewLifecycleOwner, Observer<ProgressData> { value ->
            if (isSelectionMode()) {
                if (value.isRunning) {
                    progressBar.max = value.totalCount
                    progressBar.progress = 0
                    dialogCount.text = "0 / ${value.totalCount}"
                    progressDialog.show()
                    if (!dialogContentSet) {
                        dialogContentSet = true
                        progressDialog.setContentView(dialogView)
                    }
                } else if (value.isCompleted) {
                    // Exit selection mode on success
                    exitSelectionMode()
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                } else if (progressDialog.isShowing) {
                    // Update progress
                    progressBar.progress = value.currentCount
                    dialogCount.text = value.currentCount.toString() + " / " + value.totalCount
                }
            }
        })

        if (!isMediaPicker()) {
            if (this is PhotosFragment) {
                scrollBar.dataLabel.visibility = View.VISIBLE
            }

            recyclerView.addOnScrollListener(ScrollStateListener(this))

            scrollBar.getScrollbar().setOnTouchListener(FastScrollTouchListener(this))
        }

        // Sets the activity's exit callback to this fragment's, so returning from detail maps the
        // shared element through onMapSharedElements.
        activity?.setExitSharedElementCallback(sharedElementCallback)

        // A pinch out adds a column and a pinch in removes one; updateSpanCount ignores results
        // outside 3 to 5.
        if (recyclerView is ScaleRecyclerView) {
            (recyclerView as ScaleRecyclerView).onScaleListener = (object : ScaleRecyclerView.OnScaleCallback {
                override fun onZoomOut() {
                    updateSpanCount(layoutManager.spanCount + 1)
                }

                override fun onZoomIn() {
                    updateSpanCount(layoutManager.spanCount - 1)
                }
            })
        }
    }

    /**
     * An empty selection does nothing. Under scoped storage outside simple mode, the system trash
     * request replaces the in-app confirmation. Otherwise a confirmation dialog is shown, and its
     * positive button uses the selection captured here.
     */
    override fun onDelete() {
        val selected = getSelectedMediaItems()
        if (selected.isEmpty()) return

        if (StorageUtils.isScopedStorage() && !isSimpleMode) {
            pendingItems.clear()
            pendingItems.addAll(selected)
            requestTrash(toUris(pendingItems))
            return
        }

        val allDialog = MaterialAlertDialogBuilder(
            requireContext(),
            if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
            else R.style.cgallery_MaterialComponents_MaterialAlertDialog
        )
        allDialog.setMessage(R.string.cgallery_if_deleteIt)
        allDialog.setNegativeButton(R.string.cgallery_cancel, null)
        allDialog.setPositiveButton(R.string.cgallery_delete) { _, _ ->
            getDialogTitle().text = getString(R.string.fenvaro_waiting_deleting)
            // Scoped storage goes through a system request (code 8 for trash, 16 for permanent),
            // while legacy storage lets the view model change the files directly.
            if (StorageUtils.isScopedStorage()) {
                if (deleteThroughRecycleBin) {
                    pendingItems.clear()
                    pendingItems.addAll(selected)
                    requestTrash(toUris(pendingItems))
                } else {
                    pendingItems.clear()
                    pendingItems.addAll(selected)
                    requestDelete(toUris(pendingItems), 16)
                }
            } else {
                if (deleteThroughRecycleBin) {
                    viewModel.moveToRecycleBin(selected)
                } else {
                    viewModel.deletePermanently(selected)
                }
            }
        }

        // In simple mode the message is cleared and a custom view with a recycle-bin checkbox is
        // shown instead. The flag starts from the checkbox's initial state and then follows it.
        var view: View? = null
        if (isSimpleMode) {
            allDialog.setMessage(null as CharSequence?)
            view = LayoutInflater.from(context).inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null)
            val checkBox = view.findViewById<CheckBox>(R.id.delete_check)
            deleteThroughRecycleBin = checkBox.isChecked
            checkBox.setOnCheckedChangeListener { _, checked ->
                deleteThroughRecycleBin = checked
            }

            val deleteTitle = view.findViewById<TextView>(R.id.delete_title)
            val deleteDetail = view.findViewById<TextView>(R.id.delete_detail)
            val txtColor = ContextCompat.getColor(
                deleteTitle.context,
                if (isDarkMode) R.color.dark_dialog_delete_title else R.color.dialog_delete_title
            )
            deleteTitle.setTextColor(txtColor)
            deleteDetail.setTextColor(txtColor)
        }

        val dialog = allDialog.create()
        if (view != null) {
            dialog.setView(view)
        }
        dialog.show()
    }

    fun isSelectionMode(): Boolean = mediaAdapter.isSelectMode

    /** The selection bar at the bottom of the grid, once the view exists. */
    val bottomLayout: View?
        get() = selectedController

    fun hasBottomBar(): Boolean = selectedController != null

    /**
     * Keeps the per-group selection in sync and updates the group checkbox on the photos page
     */
    fun updateGroupSelection(item: MediaItem, selected: Boolean) {
        val groupKey = item.getGroupKey()
        if (groupKey != null) {
            val groupItems = selectedItemsByGroup[groupKey]
            // A group gets an entry only when something in it is selected; deselecting never
            // creates one.
            if (groupItems == null) {
                if (selected) {
                    selectedItemsByGroup[groupKey] = mutableListOf(item)
                }
            } else if (selected) {
                if (!groupItems.contains(item)) {
                    groupItems.add(item)
                }
            } else {
                groupItems.remove(item)
            }
        }

        if (this is PhotosFragment) {
            val index = item.rank
            if (index != null) {
                val groupItem = mediaAdapter.getItem(index)
                if (groupItem is TimeLineGroupItem) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(index)
                    if (holder is MediaGridAdapter.TitleViewHolder) {
                        val groupSelectedItems = selectedItemsByGroup[groupItem.getGroupKey()]
                        holder.titleCheckBox.isChecked =
                            groupSelectedItems != null && groupSelectedItems.size == groupItem.position
                    }
                }
            }
        }
    }

    open fun hideSelectionBar() {
        selectedController?.visibility = View.GONE
    }

    /**
     * The top selection layout follows showsToolbar(), so screens without the toolbar show only
     * the bottom bar.
     */
    open fun showSelectionBar() {
        selectedController?.visibility = View.VISIBLE
        selectLayout?.visibility = if (showsToolbar()) View.VISIBLE else View.GONE
    }

    /**
     * The base version ignores item and publishes the adapter's whole data list. The cast is
     * unchecked, so the list goes out as it is, whatever element types it holds.
     */
    open fun publishSelectedList(item: MediaItem?) {
        @Suppress("UNCHECKED_CAST")
        GalleryDataHolder.mediaList.value = mediaAdapter.getDataList() as List<MediaItem>
    }

    /**
     * Collects share URIs for the selection, skipping items without one, and hands them to the
     * external edit callback; selection mode ends only when a callback proxy exists.
     */
    override fun edit() {
        val list = ArrayList<Uri>()
        for (item in getSelectedMediaItems()) {
            list.add(item.getShareUri(context) ?: continue)
        }

        val proxy = CallbackProxyProvider.getProxy()
        if (proxy != null) {
            val callback = proxy.getCGalleryCallback()
            callback?.onEditMedia(activity, list)
            exitSelectionMode()
        }
    }

    /**
     * Rebuilds the selection from scratch over every adapter row, taking only media items; with 2
     * headers and 10 images it ends with 10 positions. On the photos page it also fills the
     * per-group lists so headers can be ticked.
     */
    fun selectAllItems() {
        val list = ArrayList<MediaItem>()
        selectedPositions.clear()
        selectedItems.clear()
        selectedItemsByGroup.clear()
        val update = this is PhotosFragment
        for (i in 0 until mediaAdapter.itemCount) {
            val item = mediaAdapter.getItem(i)
            if (item is MediaItem) {
                if (update) updateGroupSelection(item, true)
                selectedPositions.add(i)
                selectedItems.add(item)
                list.add(item)
            }
        }
        EventBus.getDefault().post(SelectSizeChangeEvent(selectedPositions.size, mediaAdapter.getMediaCount()))
        mediaAdapter.notifyDataSetChanged()
        selectedController?.updateEnabledState(list)
        updateSelectCount(selectedPositions.size)
    }

    /**
     * Returns the list of selected media items
     */
    open fun getSelectedMediaItems(): MutableList<MediaItem> {
        val result = ArrayList<MediaItem>()
        for (i in selectedPositions.indices) {
            val item = mediaAdapter.getItem(selectedPositions[i])
            if (item is MediaItem) result.add(item)
        }
        return result
    }

    /**
     * Selects or deselects the item at [position] and refreshes the selection views
     */
    fun setItemSelected(position: Int, selected: Boolean, update: Boolean) {
        val item = mediaAdapter.getItem(position)
        val holderUpdate = this is PhotosFragment
        if (selected && !selectedPositions.contains(position) && item is MediaItem) {
            selectedPositions.add(position)
            selectedItems.add(item)
            if (holderUpdate) {
                updateGroupSelection(item, selected)
            }

            if (update) onItemSelectionChanged(item, true)
        } else if (!selected && item is MediaItem) {
            selectedPositions.remove(position)
            selectedItems.remove(item)
            if (holderUpdate) {
                updateGroupSelection(item, selected)
            }

            if (update) onItemSelectionChanged(item, false)
        }

        if (item is MediaItem) {
            val holder = recyclerView.findViewHolderForLayoutPosition(position)
            if (holder is MediaGridAdapter.MediaViewHolder) {
                holder.selectCheckBox.isChecked = selected
            }
        }

        selectedController?.updateEnabledState(getSelectedMediaItems())
        EventBus.getDefault().post(SelectSizeChangeEvent(selectedPositions.size, mediaAdapter.getMediaCount()))
        updateSelectCount(selectedPositions.size)
    }

    fun setSubtitle(title: String) {
        subtitleView.text = title
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Asks the system to move the items into its trash (true means trash rather than restore),
     * with the answer arriving under code 8. MediaStore.createTrashRequest exists only from API
     * 30.
     */
    fun requestTrash(list: List<Uri>) {
        val activity = activity
        if (activity != null) {
            val request = MediaStore.createTrashRequest(activity.contentResolver, list, true)
            startIntentSenderForResult(request.intentSender, 8, null, 0, 0, 0, null)
        }
    }

    /**
     * Updates the select count view
     */
    fun updateSelectCount(selectCount: Int) {
        selectAllView?.isSelected = selectCount == mediaAdapter.getMediaCount()
        selectTitle?.text = getString(R.string.other_project_music_eq_selected_s, selectCount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityReenterEvent(event: ActivityReenterEvent<MediaItem>) {
        if (event.fromFragment == javaClass.simpleName) {
            val item = event.data ?: return

            // Find the target position
            var targetPosition = -1
            for (i in 0 until mediaAdapter.getDataList().size) {
                val currentItem = mediaAdapter.getDataList()[i]
                if (currentItem is MediaItem && item.mediaId == currentItem.mediaId) {
                    targetPosition = i
                    break
                }
            }

            if (targetPosition < 0 || targetPosition >= mediaAdapter.getDataList().size) return
            clickedPosition = targetPosition

            // Current visible item range
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()

            activity?.setExitSharedElementCallback(sharedElementCallback)

            // Hold the enter transition until the target item is laid out
            activity?.postponeEnterTransition()

            // Scroll to the target item first if it is off-screen
            if (targetPosition < firstVisible || targetPosition > lastVisible) {
                recyclerView.scrollToPosition(targetPosition)
                recyclerView.requestLayout()

                EventBus.getDefault().post(HomeAppbarExpandEvent(false))
                recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        activity?.startPostponedEnterTransition()
                        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
                return
            }
            activity?.startPostponedEnterTransition()
        }
    }

    /**
     * Forwards results that the host activity received on this fragment's behalf.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultEvent(event: HomeActivityResultEvent) {
        onActivityResult(event.requestCode, event.resultCode, event.data)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.select_cancel -> {
                exitSelectionMode()
                updateSelectCount(0)
            }

            // Select-all acts as a toggle, keyed on the icon's selected state, which
            // updateSelectCount maintains.
            R.id.select_all -> {
                selectAllView?.let {
                    if (it.isSelected) {
                        clearSelection()
                    } else {
                        selectAllItems()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetailActivityFinishEvent(event: MessageEvent) {
        if (event.text == javaClass.simpleName && isAdded) {
            inDetail = false
        }
    }

    /**
     * Reloads the grid whenever a MemoryUpdatedEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        Log.i(javaClass.simpleName, "onMemoryUpdatedEvent")
        reloadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSharedElementCallback(event: RefreshSharedElementEvent) {
        activity?.setExitSharedElementCallback(sharedElementCallback)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectListChangeEvent(event: MediaItemEvent) {
        val itemPosition = (mediaAdapter.getDataList() as List<Any?>).indexOf(event.mediaItem)
        if (itemPosition >= 0) {
            dragSelectReceiver.setSelected(itemPosition, event.position == 0)
        }
    }

    /**
     * A single URI goes out as ACTION_SEND and several as ACTION_SEND_MULTIPLE. The chooser uses
     * the first selected item's MIME type for all of them, and nothing is sent when no item has a
     * share URI.
     */
    override fun onShare() {
        val selected = getSelectedMediaItems()

        val fileUris = ArrayList<Uri>()
        for (item in selected) {
            if (item.getShareUri(context) != null) {
                fileUris.add(item.getShareUri(context)!!)
            }
        }

        if (fileUris.size > 0) {
            val shareIntent = if (fileUris.size > 1) {
                Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris)
            } else {
                Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, fileUris[0])
            }

            shareIntent.type = selected[0].mimeType
            startActivity(Intent.createChooser(shareIntent, getString(R.string.cgallery_share)), null)
        }
    }

    /**
     * An empty selection is ignored; the title labels the progress dialog that follows.
     */
    override fun onFavorite(favorite: Boolean) {
        val mediaList = getSelectedMediaItems()
        if (mediaList.isEmpty()) return

        dialogTitle.text = getString(R.string.simple_gallery_favorites)
        viewModel.setFavorite(mediaList, favorite)
    }

    /**
     * Under scoped storage this asks to delete the originals with request code 9, whose result
     * finishes or cancels the move to private. On legacy storage the view model deletes them
     * directly.
     */
    override fun onItemsSelected(mediaList: MutableList<MediaItem>) {
        if (StorageUtils.isScopedStorage()) {
            pendingItems.clear()
            pendingItems.addAll(mediaList)
            requestDelete(toUris(pendingItems), 9)
        } else {
            viewModel.deleteMedia(mediaList)
        }
    }

    /**
     * Called once the PIN screen reports success; the move uses the selection still held at that
     * moment.
     */
    override fun onPasswordSet() {
        viewModel.moveToPrivate(getSelectedMediaItems(), this)
    }

    /**
     * Always leaves selection mode; a reload follows only for a subclass whose simple name is
     * AlbumMediaFragment, and only under scoped storage.
     */
    override fun onItemsRemoved(mediaList: MutableList<MediaItem>) {
        exitSelectionMode()

        if (javaClass.simpleName == "AlbumMediaFragment") {
            if (StorageUtils.isScopedStorage()) {
                reloadData()
            }
        }
    }

    /**
     * Creates a fragment by class name through the parent manager's factory.
     */
    private fun instantiate(className: String): Fragment =
        parentFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, className)

    abstract fun initData()

    /**
     * These hooks compare the runtime class name with the constants above; subclasses may override
     * the open ones.
     */
    open fun showsToolbar(): Boolean = javaClass.name != PRIVATE_ALBUM_FRAGMENT

    open fun handlesBackPress(): Boolean = javaClass.name != PRIVATE_ALBUM_FRAGMENT

    open fun supportsDragSelect(): Boolean = javaClass.name != PRIVATE_ALBUM_FRAGMENT

    fun isMediaPicker(): Boolean = javaClass.name == MEDIA_PICKER_FRAGMENT

    open fun isPrivateAlbum(): Boolean = javaClass.name == PRIVATE_ALBUM_FRAGMENT

    open fun onViewInflated(view: View) {}

    open fun onItemSelectionChanged(mediaItem: MediaItem, selected: Boolean) {
    }

    /**
     * Maps an adapter position to the position given to the detail screen; the base version
     * returns it unchanged.
     */
    open fun getMediaPosition(position: Int): Int = position

    /**
     * Maximum number of items that may be selected; null for no limit
     */
    open fun getMaxSelectCount(): Int? = null

    open fun supportsSharedElements(): Boolean = true

    override fun onRename() {}

    fun onCancel() {}

    /**
     * Called from onViewCreated, from MemoryUpdatedEvent and from onItemsRemoved.
     */
    abstract fun reloadData()
}
