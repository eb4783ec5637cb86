/*
 * Full-screen media viewer that pages through a list of media items with ViewPager2, either for
 * browsing or as a picker. GalleryDataHolder LiveData feeds the list, the position and the picker
 * selection into mediaItems, and DetailPagerAdapter holds that same list, so every refresh or
 * removal edits the one list together with the adapter's id list. Bottom bar actions either call
 * the activity-scoped HomeViewModel directly or, under scoped storage, first ask the user through
 * MediaStore request intents whose results return to onActivityResult keyed by request code.
 * Videos start after a delay through DelayHandler, and the fragment mutes or restores the music
 * stream across resume and pause while persisting the user's mute choice. A slideshow driven by
 * AutoPlayController hides the bars and switches every created page to its non-scaling image view.
 */
package app.detail

import theme.ContextRefs
import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.text.TextUtils
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import androidx.viewpager2.widget.ViewPager2

import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import com.fenvaro.photos.gallery.common.widget.BottomControlBar
import com.fenvaro.photos.gallery.common.widget.DetailViewGroup
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.simplevideoplayer.SimpleVideoActivity
import com.google.android.gms.ads.AdView

import app.animation.ItemTransitionSet
import app.appbar.MediaSelectionCallback
import app.callback.CallbackProxyProvider
import app.collage.launch.CollageLauncher
import app.emailui.PasswordEmailFragment
import app.emailui.PrivatePinFragment
import app.event.MediaItemEvent
import app.gallery.data2.GalleryDataHolder
import app.gallery.dialog.VideoEditorAdDialog
import app.gallery.viewmodel.HomeViewModel
import app.media.cache.EventBusHolder
import app.media2.CodecInfo
import app.media2.DarkModeChecker
import app.media2.WallpaperUtils
import app.preferences.AppPreferences
import gift.MaskUtils
import app.state.AppFlags
import app.state.SlideShowSettingDialog
import app.storage.StorageUtils
import app.storage.TimeUtils
import device.DeviceCheckUtils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Locale

import net.fenvaro.android.xmlparser.ads.AdsManager
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView

/**
 * Implements the bottom bar, slideshow dialog, password and media-selection callbacks itself, so
 * it hands itself to the bottom bar, the slideshow dialog and HomeViewModel operations as their
 * listener.
 */
class DetailFragment : Fragment(), SlideShowSettingDialog.OnSlideShowSettingChangedListener, BottomControlBar.BottomBarClickCallback, PasswordEmailFragment.OnPasswordSetListener, View.OnClickListener, MediaSelectionCallback {

    /**
     * Scoped to the host activity through ViewModelStoreProvider and ViewModelFactoryProvider, so
     * the same HomeViewModel instance is shared with the activity and its other fragments.
     */
    val viewModel: HomeViewModel by createViewModelLazy(HomeViewModel::class, ViewModelStoreProvider(this), ViewModelFactoryProvider(this))

    /**
     * Assigned in onViewCreated; onDestroyView, hideBars and showBars use it, so they expect the
     * view to have been created.
     */
    private lateinit var bannerAdLayout: FrameLayout
    /**
     * Banner returned by AdsManager.loadBanner, possibly null; destroyed in onDestroyView.
     */
    private var mBannerAd: AdView? = null

    /**
     * Main-looper handler for the delayed autoplay: message 1 plays the current video unless the
     * page is being dragged to dismiss. It holds the fragment through a WeakReference, so a
     * message still queued after the fragment is collected does nothing.
     */
    class DelayHandler(looper: Looper, fragment: DetailFragment) : Handler(looper) {
        private val fragmentRef: WeakReference<DetailFragment> = WeakReference(fragment)
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            when (message.what) {
                1 -> {
                    val fragment = fragmentRef.get()
                    if (fragment != null) {
                        // While sliding, the play is parked in pendingDelayedPlay;
                        // dismissListener.onReset posts message 1 again 2000 ms after the drag
                        // ends.
                        if (fragment.isSliding) {
                            fragment.pendingDelayedPlay = true
                        } else {
                            fragment.playCurrentVideo()
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracks music stream volume changes made outside this fragment. Whenever the fragment changes
     * the volume itself it sets ignoreVolumeChange first, so the one broadcast that follows is
     * swallowed and the flag cleared.
     */
    inner class VolumeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Still listens after SimpleVideoActivity was launched, when the fragment may not be
            // added, so a volume change made in the player also counts.
            if (intent!!.action == "android.media.VOLUME_CHANGED_ACTION" && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC && (this@DetailFragment.isAdded || this@DetailFragment.launchedSimpleVideo)) {
                if (!this@DetailFragment.ignoreVolumeChange) {
                    // Records an outside volume change so onPause does not put the volume back to
                    // autoMute afterwards.
                    this@DetailFragment.systemVolumeChanged = true
                    this@DetailFragment.volumeHelper?.let {
                        // A selected muteBtn means sound is on, so an audible stream selects it
                        // and a silent one clears it.
                        this@DetailFragment.muteBtn.isSelected = !it.isSilent()
                    }
                } else {
                    this@DetailFragment.ignoreVolumeChange = false
                }
            }
        }

    }

    companion object {
        const val FIRST_INDEX = 0
    }

    /**
     * Callback from HomeViewModel.moveToAlbum once a move finishes. On success a normal list drops
     * the current page, while a favorites list keeps the page and rewrites the current item from
     * the first new item, so the page now points at the moved file.
     */
    override fun onItemsReplaced(oldItems: MutableList<MediaItem>, newItems: MutableList<MediaItem>) {
        if (StorageUtils.isScopedStorage()) {
            // Under scoped storage success means the old list matches movedItems in size; a single
            // item moved from this screen gives sizes 1 and 1.
            if (oldItems.size == movedItems.size) {
                Toast.makeText(context, R.string.cgallery_toast_move_success, Toast.LENGTH_SHORT).show()
                if (!fromFavorite) {
                    // The moved item no longer belongs to the shown list, so its page is removed.
                    val currentItem = currentItem()
                    if (currentItem != null) {
                        removeItem(currentItem)
                    }
                } else {
                    // Path, bucket, id and date are taken over, so later actions on this page
                    // address the file at its new place.
                    currentItem()?.apply {
                        val newItem = newItems[0]
                        filePath = newItem.filePath
                        bucketId = newItem.bucketId
                        bucketDisplayName = newItem.bucketDisplayName
                        id = newItem.id
                        date = newItem.date
                    }
                }
            }
        } else {
            // Without scoped storage the view model is told of the move first, and success means
            // both lists are non-empty.
            viewModel.updateMoved(oldItems, newItems)
            if (oldItems.isNotEmpty() && newItems.isNotEmpty()) {
                Toast.makeText(context, R.string.cgallery_toast_move_success, Toast.LENGTH_SHORT).show()
                if (!fromFavorite) {
                    val currentItem = currentItem()
                    if (currentItem != null) {
                        removeItem(currentItem)
                    }
                } else {
                    currentItem()?.apply {
                        val newItem = newItems[0]
                        filePath = newItem.filePath
                        bucketId = newItem.bucketId
                        bucketDisplayName = newItem.bucketDisplayName
                        id = newItem.id
                        date = newItem.date
                    }
                }
            }
        }
    }

    /**
     * Handles the album picker (3 copy, 4 move) and the MediaStore consent requests: 16 write
     * access for a move, 9 delete for a private move, 6 and 7 delete or trash, 8 restore from
     * trash. A 3 or 4 result runs the first block and matches no branch of the second.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null && (requestCode == 3 || requestCode == 4)) {
            // The picker returns the chosen album under key-result-pick-album; nothing happens
            // without it or without a current item.
            val albumItem: AlbumItem? = data.getParcelableExtra("key-result-pick-album")
            val currentItem = currentItem()
            if (albumItem != null && currentItem != null) {
                if (requestCode == 3) {
                    viewModel.copyToAlbum(albumItem, mutableListOf(currentItem))
                    Toast.makeText(context, R.string.cgallery_toast_copy_success, Toast.LENGTH_SHORT).show()
                } else if (currentItem.bucketId != albumItem.type) {
                    // The album and items are kept because under scoped storage the move itself
                    // only runs when request 16 comes back OK.
                    pickedAlbum = albumItem
                    movedItems.clear()
                    movedItems.addAll(listOf(currentItem))
                    // Scoped storage needs the user's write consent first; its result returns here
                    // with request code 16.
                    if (StorageUtils.isScopedStorage()) {
                        val uris: List<Uri> = toUris(movedItems)
                        activity?.let { ac ->
                            val pendingIntent =
                                MediaStore.createWriteRequest(ac.contentResolver, uris)
                            startIntentSenderForResult(
                                pendingIntent.intentSender,
                                16,
                                null,
                                0,
                                0,
                                0,
                                null
                            )
                        }
                    } else {
                        // Without scoped storage the move runs at once and reports back through
                        // onItemsReplaced.
                        viewModel.moveToAlbum(albumItem, mutableListOf(currentItem), this)
                    }
                } else {
                    Toast.makeText(context, R.string.cgallery_toast_move_same_album, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

        // Consent results for MediaStore requests; each branch tells the view model and then drops
        // the current page where the item left the list.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                16 -> { // 移动
                    // Write consent granted: the stored album and items are moved now, reported
                    // back through onItemsReplaced.
                    pickedAlbum?.run { viewModel.moveToAlbum(this, movedItems, this@DetailFragment) }
                }
                9 -> {
                    // Consent for the delete request sent by onItemsSelected: the private move is
                    // completed and the page removed.
                    viewModel.completePrivateMove(movedItems)
                    currentItem()?.let {
                        removeItem(it)
                    }
                }
                6, 7 -> { // 删除
                    currentItem()?.let {
                        // From Android 11 the system carries out the consented delete or trash
                        // itself, so the view model is only notified; below that the view model
                        // removes the media.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            viewModel.onMediaDeleted(listOf(it))
                        } else {
                            viewModel.removeMedia(listOf(it))
                        }
                        removeItem(it)
                    }
                }
                // Consent for the untrash request from onRecover: the item loses its expiring
                // flag, is marked restored and refreshed, and leaves this list.
                8 -> {
                    currentItem()?.let {
                        it.isExpiring = false
                        viewModel.markRestored(listOf(it))
                        viewModel.refreshMedia(listOf(it))
                        removeItem(it)
                    }
                }
            }
        } else {
            when (requestCode) {
                // A refused or cancelled delete request rolls the pending private move back.
                9 -> {
                    viewModel.cancelPrivateMove(movedItems)
                }
            }
        }
    }

    /**
     * Set by the mediaList observer once a list holds an ImageItem or VideoItem; onSlideShow reads
     * them to preset the dialog.
     */
    private var containImage = false
    private var containVideo = false
    /**
     * pickerMode comes from the arguments and switches between the picker toolbar with its check
     * box and play button and the detail toolbar with the bottom bar.
     */
    private var pickerMode = false
    private var singleSelect = false
    /**
     * Upper bound on picks from key-max-picked; null means no limit, and exactly 1 makes
     * singleSelect true.
     */
    private var maxPicked: Int? = null
    /**
     * Mirrors the state set by setFullScreen; the dismiss listener and selectPage check it before
     * showing bars or video controls again.
     */
    private var fullScreen = false
    private lateinit var delayHandler: DelayHandler
    /**
     * True between DismissFrameLayout's scale change and its reset; a delayed play arriving
     * meanwhile sets pendingDelayedPlay instead of playing.
     */
    private var isSliding = false
    private var pendingDelayedPlay = false

    private lateinit var volumeReceiver: VolumeReceiver
    /**
     * Target album and items of a move waiting for user consent; movedItems also carries the items
     * of a private move under scoped storage.
     */
    private var pickedAlbum: AlbumItem? = null
    private val movedItems: MutableList<MediaItem> = ArrayList()
    private var simpleMode: Boolean = false
    /**
     * Item shown last; the mediaList observer searches for it to stay on the same item after a
     * refresh.
     */
    private var lastItem: MediaItem? = null
    /**
     * True when opened from favorites, which turns a successful move from removing the page into
     * updating the item in place.
     */
    private var fromFavorite = false
    /**
     * 1 or 2 from the launching intent action shows the toolbar's main menu item; 0 leaves it
     * hidden.
     */
    private var intentAction = 0
    /**
     * When false, no enter transition is postponed and onViewCreated fades the toolbar in right
     * away.
     */
    private var shareAnimator = true
    private var containPrivate = true
    /**
     * Set while SimpleVideoActivity is in front, so the next pause and resume skip the volume
     * handling once.
     */
    private var launchedSimpleVideo = false

    /**
     * firstPlay stays true until the first video play stores key_first_mute as false; autoMute is
     * whether the stream was silent in onCreate and is what onPause restores.
     */
    private var firstPlay = true
    private var autoMute = false
    private var darkTheme = false

    /**
     * DetailPagerAdapter holds this same list as detailList, so it must be changed in place with
     * clear and addAll rather than reassigned.
     */
    val mediaItems: MutableList<MediaItem> = ArrayList()
    /**
     * Picker selection, mirrored from GalleryDataHolder.selectedList and edited by the check box.
     */
    private val selectedItems = ArrayList<MediaItem>()

    /**
     * Index of the shown page; after the last page is removed it can equal mediaItems.size, which
     * currentItem answers with null.
     */
    var currentIndex = 0
    /**
     * Item from args-items; the postponed enter transition starts when the pager reports this
     * item.
     */
    private var initialItem: MediaItem? = null
    /**
     * Created in onSlideShowSettingChanged; its isPaused flag is set while a video plays and
     * cleared on a tap.
     */
    private var slideshowController: AutoPlayController? = null

    /**
     * Receives each page's drag-to-dismiss gesture: while dragging it hides the video controls and
     * bars, locks paging and fades the background; reset undoes all of it, and dismiss finishes
     * with the return transition.
     */
    private val dismissListener = object : DismissFrameLayout.DismissListener {
        override fun onScaleChanged(percent: Float) {
            videoLayout.visibility = INVISIBLE
            viewPager.isUserInputEnabled = false
            if (pickerMode) {
                pickerToolBar.visibility = INVISIBLE
            } else if (!fullScreen) {
                toolbarLayout.visibility = INVISIBLE
                bottomBar.visibility = INVISIBLE
            }
            isSliding = true
            // Alpha falls linearly with the drag: percent 0.5 gives 255 - 127 = 128, percent 1
            // gives 0.
            view?.background?.alpha = 255 - (Math.abs(percent) * 255).toInt()
        }

        override fun onReset() {
            viewPager.isUserInputEnabled = true
            isSliding = false
            view?.background?.alpha = 255
            if (pickerMode) {
                pickerToolBar.visibility = VISIBLE
            } else if (!fullScreen) {
                toolbarLayout.visibility = VISIBLE
                bottomBar.visibility = VISIBLE
            }
            // A play parked during the drag is rescheduled, but not during a slideshow, which
            // starts videos through selectPage and playCurrentVideo.
            if (pendingDelayedPlay && !adapter.inSlideMode) {
                pendingDelayedPlay = false
                delayHandler.sendEmptyMessageDelayed(1, 2000)
            }
            currentItem()?.let {
                if (!fullScreen) {
                    // Video controls come back only for a video page and only outside full screen.
                    videoLayout.visibility = if (it is VideoItem) VISIBLE else GONE
                }
            }
        }

        override fun onDismiss() {
            // The drag went far enough to dismiss, so the activity finishes with its return
            // transition.
            activity?.run { finishAfterTransition() }
        }
    }

    /**
     * Events from each MediaDetailFragment page, plus the questions those pages ask about the
     * host's state.
     */
    private val pageCallback = object : DetailPagerAdapter.DetailPagerCallback {
        override fun onTap() {
            // A tap clears the slideshow pause and, in picker mode, offers the play button again.
            slideshowController?.run {
                isPaused = false
            }
            if (pickerMode) {
                pickerPlayBtn.visibility = VISIBLE
            }
        }

        override fun onScrollStart() {
            // Outside picker mode this event toggles full screen; in picker mode it only shows the
            // play button for a video.
            if (!pickerMode) {
                setFullScreen(!fullScreen)
            } else if (currentItem() is VideoItem) {
                pickerPlayBtn.visibility = VISIBLE
            }
        }

        override fun isPickerMode(): Boolean {
            return pickerMode
        }

        override fun onVideoReady(ready: Boolean) {
            muteBtn.isEnabled = ready
            // The mute button stays disabled until the page's video is ready; then it shows
            // whether the stream is audible.
            if (ready) volumeHelper?.isSilent()?.let { muteBtn.isSelected = it.not() }
        }

        override fun isFullScreen(): Boolean {
            return fullScreen
        }

        override fun isPlaying(): Boolean {
            // Pages treat slideshow mode as playing.
            return adapter.inSlideMode
        }

        override fun setFullScreen(full: Boolean) {
            this@DetailFragment.setFullScreen(full)
        }

        // Starts the postponed activity enter transition once the page for initialItem is shown,
        // matched by id.
        override fun onMediaChanged(mediaItem: MediaItem?) {
            initialItem?.let {
                if (it.id == mediaItem?.id) {
                    activity?.let { a1 ->
                        ActivityCompat.startPostponedEnterTransition(a1)
                    }
                }
            }
        }
    }

    /**
     * Main builds an action from the package name, passes these arguments on and leaves this
     * screen; info shows MediaInfoDialog for the current item.
     */
    private val menuListener = Toolbar.OnMenuItemClickListener { menuItem ->
        when (menuItem.itemId) {
            R.id.cgallery_detail_action_main -> {
                val intent2 = Intent()
                intent2.action =
                    "${context?.packageName}.${"com.fenvaro.photos.gallery.DETAIL_HOME"}"
                arguments?.let {
                    intent2.putExtra("args", it)
                }
                startActivity(intent2, null)
                // onBackPressed passes through the back dispatcher, so the callback registered in
                // onCreate decides how the screen closes.
                activity?.onBackPressed()
            }

            R.id.cgallery_detail_action_info -> {
                // Guarded because currentIndex can point past the list after the last page was
                // removed.
                if (currentIndex >= 0 && currentIndex < mediaItems.size) {
                    MediaInfoDialog().apply {
                        arguments = Bundle().apply {
                            // Passed under media_item, the key MediaInfoDialog reads.
                            putParcelable("media_item", mediaItems[currentIndex])
                        }
                    }.show(childFragmentManager, MediaInfoDialog::class.simpleName)
                }
            }
        }
        // Returning true marks every menu click handled, including ids not matched above.
        true
    }

    private val clickListener = View.OnClickListener {
        //      当用户处于浏览模式时，添加一个点击事件，方便退出浏览模式
        slideshowController?.stop()
    }

    /**
     * Public so SharedElementTransitionCallback can find the current page's view through it.
     */
    lateinit var viewPager: ViewPager2

    /**
     * Created in onViewCreated; the back callback, selectPage and removeItem use it, so they rely
     * on the view existing.
     */
    lateinit var adapter: DetailPagerAdapter
    private lateinit var sharePreferenceManager: AppPreferences
    /**
     * Built in onCreate over the AudioManager from the application context; null only if no
     * activity was present then.
     */
    private var volumeHelper: CodecInfo? = null
    private lateinit var bottomBar: BottomControlBar
    private lateinit var pickerToolBar: Toolbar
    private lateinit var detailToolBar: Toolbar
    private lateinit var privateContainer: FrameLayout
    private lateinit var selectTitle: AppCompatTextView
    private lateinit var indexShower: AppCompatTextView
    private lateinit var title: AppCompatTextView
    private lateinit var subTitle: AppCompatTextView
    private lateinit var checkBox: AppCompatImageView
    private lateinit var singleSelectConfirm: AppCompatImageView
    private lateinit var giftSwitchView: GiftSwitchView
    private lateinit var toolbarLayout: ConstraintLayout
    private lateinit var videoLayout: FrameLayout
    private lateinit var muteBtn: ImageView
    private lateinit var playBtn: TextView
    private lateinit var pickerPlayBtn: AppCompatImageView
    /**
     * ignoreVolumeChange swallows the next volume broadcast after the fragment changes volume
     * itself, volumeAdjusted records that it did, systemVolumeChanged records an outside change,
     * and muted is the user's choice saved as key_mute.
     */
    private var ignoreVolumeChange = false
    private var volumeAdjusted = false
    private var systemVolumeChanged = false
    private var muted = true

    /**
     * Set when the fragment is constructed, so the shared element transitions exist before it is
     * added; overlap lets enter and return run alongside the other transitions.
     */
    init {
        sharedElementEnterTransition = ItemTransitionSet()
        sharedElementReturnTransition = ItemTransitionSet()
        allowEnterTransitionOverlap = true
        allowReturnTransitionOverlap = true
    }

    /**
     * Registers the volume receiver for the fragment's whole life (unregistered in onDestroy),
     * reads the first-play flag, and makes sure the shared DarkModeChecker exists and holds this
     * context before darkTheme is read once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        volumeReceiver = VolumeReceiver()
        val filter = IntentFilter()
        filter.addAction("android.media.VOLUME_CHANGED_ACTION")
        context.registerReceiver(volumeReceiver, filter)

        sharePreferenceManager = AppPreferences.getInstance(context)
        firstPlay = sharePreferenceManager.sharedPreferences.getBoolean("key_first_mute", true)
        val checker = DarkModeChecker.INSTANCE
        // The first screen that needs DarkModeChecker creates it from the stored key_theme; later
        // screens only point it at their own context.
        if (checker == null) {
            val newChecker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            newChecker.callback = preferences
            newChecker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            newChecker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = newChecker
        } else {
            checker.contextRef = ContextRefs.of(checker, context)
        }
        darkTheme = DarkModeChecker.INSTANCE!!.isDarkMode()
    }

    /**
     * Registers back handling, reads the launch arguments, postpones the enter transition when a
     * shared element animation is used, and sets up the volume helper and the delay handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back is layered: stop a running slideshow, else close the PIN screen, else leave
                // with the return transition.
                if (adapter.inSlideMode) {
                    slideshowController?.stop()
                } else if (privateContainer.visibility == VISIBLE) {
                    childFragmentManager.popBackStack()
                    privateContainer.visibility = GONE
                } else {
                    // FragmentStateAdapter tags its page fragments as f followed by the item id,
                    // so this finds the fragment of the current page.
                    val fragment = childFragmentManager.findFragmentByTag("f${adapter.getItemId(currentIndex)}")
                    if (fragment is MediaDetailFragment) {
                        // Shows the page's non-scaling image so the return transition animates an
                        // unzoomed view.
                        fragment.showNoScaleImage()
                    }
                    toolbarLayout.visibility = GONE
                    // Disabling this callback lets a further back press reach the activity's
                    // default handling while the exit runs.
                    isEnabled = false
                    activity?.let { ActivityCompat.finishAfterTransition(it) }
                }
            }
        })

        arguments?.apply {
            // initialItem may be null, in which case no enter transition is postponed.
            initialItem = getParcelable("args-items")
            pickerMode = getBoolean("args-detail-for-picker", false)
            simpleMode = getBoolean("key-is-simple-mode", false)
            fromFavorite = getBoolean("key-is-from-favorite", false)
            if (containsKey("key-max-picked")) maxPicked = getInt("key-max-picked")
            // Example: key-max-picked 1 gives singleSelect true; no key or any other value gives
            // false.
            singleSelect = maxPicked != null && maxPicked == 1
            // Unknown actions leave intentAction at 0.
            getString("args-intent-action")?.let {
                when (it) {
                    "cgallery.intent.action.Go2Detail" -> intentAction = 1
                    "cgallery.intent.action.Go2DetailNoPri" -> intentAction = 2
                    "cgallery.intent.action.Go2MainNoPri" -> intentAction = 2
                }
            }
            shareAnimator = getBoolean("args-contain-share-animator", true)
            containPrivate = getBoolean("args-contain-private", true)
        }

        // Holding the enter transition until the initial page reports itself keeps the shared
        // element from animating toward an empty pager.
        if (shareAnimator && initialItem != null) {
            activity?.let { ac ->
                ActivityCompat.postponeEnterTransition(ac)
                // The listener goes on the activity window's shared element transition, not on the
                // fragment's own.
                ac.window.sharedElementEnterTransition?.addListener(object : Transition.TransitionListener {
                    // Once the shared element lands, the toolbar fades in and pages learn the
                    // transition has ended.
                    override fun onTransitionEnd(transition: Transition) {
                        toolbarLayout.alpha = 0.0f
                        toolbarLayout.visibility = VISIBLE
                        val viewPropertyAnimator = toolbarLayout.animate()
                        viewPropertyAnimator.alpha(1.0f)
                        viewPropertyAnimator.interpolator = AccelerateInterpolator()
                        viewPropertyAnimator.start()
                        adapter.transitionEnd = true
                        val currentItem = currentItem()
                        // Only a video page of a still-attached fragment is marked for pending
                        // play, with a delayed play 2000 ms later.
                        if (currentItem != null && currentItem is VideoItem
                            && isAdded && !isRemoving) {
                            childFragmentManager.findFragmentByTag("f${adapter.getItemId(currentIndex)}").let {
                                if (it != null && it is MediaDetailFragment) {
                                    if (!it.isRemoving) {
                                        it.pendingPlay = true
                                        delayHandler.sendEmptyMessageDelayed(1, 2000)
                                    }
                                }
                            }
                        }
                    }

                    override fun onTransitionStart(transition: Transition) {
                        // Pages read transitionEnd from the adapter; it stays false while the
                        // enter transition runs.
                        adapter.transitionEnd = false
                    }

                    override fun onTransitionCancel(transition: Transition) {}
                    override fun onTransitionPause(transition: Transition) {}
                    override fun onTransitionResume(transition: Transition) {}
                })
            }
        }
        activity?.applicationContext?.let { applicationContext ->
            val systemService =
                applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val helper = CodecInfo(systemService)
            volumeHelper = helper
            // The stream's silence at creation is the default for muted and the value onPause puts
            // back.
            autoMute = helper.isSilent()
            muted = sharePreferenceManager.sharedPreferences.getBoolean("key_mute", autoMute)
        }

        // Bound to the main looper so delayed plays run on the UI thread.
        delayHandler = DelayHandler(Looper.getMainLooper(), this)
    }

    /**
     * Inflates the layout, picks theme colors and shows either the picker toolbar (check box, or
     * confirm for single select) or the detail toolbar with its menu; the check box, confirm, mute
     * and both play buttons route to onClick.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_gallery_detail, container, false)
        // Picker mode uses the status bar color as background; otherwise the background follows
        // the theme.
        if (pickerMode) view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.cgallery_zoom_statusbar_color))
        else view.setBackgroundColor(ContextCompat.getColor(view.context, if (darkTheme) R.color.dark_fragment_detail_item_bg else R.color.fragment_detail_item_bg))

        viewPager = view.findViewById(R.id.pager)
        bottomBar = view.findViewById(R.id.cgallery_detail_bottom)
        pickerToolBar = view.findViewById(R.id.cgallery_picker_zoom_toolbar)
        detailToolBar = view.findViewById(R.id.cgallery_detail_toolbar)
        // Toolbar and bottom bar share one theme-dependent background color.
        detailToolBar.setBackgroundResource(if (darkTheme) R.color.dark_cgallery_detail_toolbar_color else R.color.cgallery_detail_toolbar_color)
        bottomBar.setBackgroundResource(if (darkTheme) R.color.dark_cgallery_detail_toolbar_color else R.color.cgallery_detail_toolbar_color)

        privateContainer = view.findViewById(R.id.detail_private_container)
        selectTitle = view.findViewById(R.id.cgallery_picker_zoom_title2)
        indexShower = view.findViewById(R.id.tv_index_shower)
        title = view.findViewById(R.id.tv_title)
        subTitle = view.findViewById(R.id.tv_subtitle)
        title.setTextColor(ContextCompat.getColor(title.context, if (darkTheme) R.color.dark_search_text_subtitle else R.color.search_text_subtitle))
        subTitle.setTextColor(ContextCompat.getColor(subTitle.context, if (darkTheme) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color))

        checkBox = view.findViewById(R.id.cgallery_picker_zoom_check2)
        singleSelectConfirm = view.findViewById(R.id.cgallery_picker_zoom_select2)

        giftSwitchView = view.findViewById(R.id.iv_gift_cover)
        // The gift view observes the view's lifecycle, so it follows this fragment's view rather
        // than the fragment.
        viewLifecycleOwner.lifecycle.addObserver(giftSwitchView)

        // Shown in both modes when gifts are supported and nothing was purchased; the detail
        // branch below repeats the check and hides the view otherwise.
        if (DeviceCheckUtils.isGiftSupported() && !MaskUtils.isPurchased()) {
            giftSwitchView.visibility = VISIBLE
            MaskUtils.showGiftSwitch(activity, giftSwitchView)
        }
        toolbarLayout = view.findViewById(R.id.toolbar_layout)
        view.background?.alpha = 255
        if (pickerMode) {
            bottomBar.visibility = GONE
            detailToolBar.visibility = GONE
            pickerToolBar.visibility = VISIBLE
            if (singleSelect) {
                checkBox.visibility = GONE
                singleSelectConfirm.visibility = VISIBLE
                // Single select confirms with one tap, so the selected counter title is hidden.
                selectTitle.visibility = GONE
            } else {
                checkBox.visibility = VISIBLE
                singleSelectConfirm.visibility = GONE
            }
            // Picker navigation calls handleBackAction directly instead of going through the back
            // dispatcher.
            pickerToolBar.setNavigationOnClickListener { handleBackAction() }
        } else {
            detailToolBar.visibility = VISIBLE
            pickerToolBar.visibility = GONE
            val mipmap =
                if (darkTheme) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black
            detailToolBar.setNavigationIcon(mipmap)
            // onBackPressed passes through the dispatcher, so the callback from onCreate decides
            // how to leave.
            detailToolBar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
            detailToolBar.inflateMenu(R.menu.cgallery_menu_detail_toolbar)
            detailToolBar.menu.findItem(R.id.cgallery_detail_action_info).setIcon(if (darkTheme) R.drawable.cgallery_ic_info_dark else R.drawable.cgallery_ic_info)
            detailToolBar.menu.findItem(R.id.cgallery_detail_action_main).setIcon(if (darkTheme) R.drawable.cgallery_ic_photo_dark else R.drawable.cgallery_ic_photo)
            detailToolBar.setOnMenuItemClickListener(menuListener)
            if (DeviceCheckUtils.isGiftSupported() && !MaskUtils.isPurchased()) {
                giftSwitchView.visibility = VISIBLE
                MaskUtils.showGiftSwitch(activity, giftSwitchView)
            } else {
                giftSwitchView.visibility = GONE
            }
        }
        // Simple mode and private support are handed to the bar before it receives its first media
        // item.
        bottomBar.mIsSimpleMode = simpleMode
        bottomBar.mContainPrivate = containPrivate
        checkBox.setOnClickListener(this)
        singleSelectConfirm.setOnClickListener(this)

        videoLayout = view.findViewById(R.id.video_layout)
        muteBtn = view.findViewById(R.id.cgallery_detail_video_mute)
        muteBtn.setOnClickListener(this)
        // The external player button is hidden in picker mode, which uses pickerPlayBtn instead.
        playBtn = view.findViewById<TextView>(R.id.cgallery_detail_video_playVideo).also {
            if (pickerMode) it.visibility = GONE
        }
        playBtn.setOnClickListener(this)
        pickerPlayBtn = view.findViewById(R.id.cgallery_play_btn)
        pickerPlayBtn.setOnClickListener(this)
        return view
    }

    /**
     * Expects onViewCreated to have assigned bannerAdLayout, which is lateinit.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bannerAdLayout.removeAllViews()
        mBannerAd?.destroy()
    }

    /**
     * Wires the pager to the shared list, observes GalleryDataHolder and loads the banner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter receives mediaItems itself and the view lifecycle, so pages live and die
        // with this view.
        adapter = DetailPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle,
            mediaItems, pageCallback, dismissListener
        )
        viewPager.adapter = adapter
        // Keeps one page on each side created next to the current page.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectPage(position)
            }
        })
        // Without a shared element animation there is no transition end to wait for, so the
        // toolbar fades in now; only on this path is the main menu item shown for intentAction 1
        // or 2.
        if (!shareAnimator) {
            toolbarLayout.alpha = 0.0f
            toolbarLayout.visibility = VISIBLE
            val viewPropertyAnimator = toolbarLayout.animate()
            viewPropertyAnimator.alpha(1.0f)
            viewPropertyAnimator.interpolator = AccelerateInterpolator()
            viewPropertyAnimator.start()
            adapter.transitionEnd = true
            if (intentAction == 1 || intentAction == 2) {
                detailToolBar.menu?.findItem(R.id.cgallery_detail_action_main)?.isVisible = true
            }
        }
        if (pickerMode) {
            // The selection can change elsewhere, so the local copy and its counter follow the
            // shared LiveData.
            GalleryDataHolder.selectedList.observe(viewLifecycleOwner, Observer { list ->
                if (list != null) {
                    this.selectedItems.clear()
                    this.selectedItems.addAll(list)
                    this.updateSelectTitle()
                }
            })
        }
        // A position only moves the pager when the list already covers it; otherwise currentIndex
        // is kept for the list observer to apply.
        GalleryDataHolder.position.observe(viewLifecycleOwner, Observer { index ->
            if (index != null) {
                currentIndex = index
                if (mediaItems.isNotEmpty() && currentIndex >= 0 && currentIndex < mediaItems.size) {
                    viewPager.setCurrentItem(currentIndex, false)
                }
            }
        })

        GalleryDataHolder.mediaList.observe(viewLifecycleOwner, Observer { data ->
            if (data.isNullOrEmpty()) {
                activity?.finish()
                return@Observer
            }
            // The bar gets this fragment as its click callback and the list size on every
            // delivery.
            bottomBar.mBottomBarClickCallback = this
            bottomBar.mDataSourceSize = data.size
            // Contents are replaced in place and the adapter's id list refreshed before notifying,
            // so containsItem answers for the new items.
            mediaItems.clear()
            mediaItems.addAll(data)
            adapter.refreshItemIds()
            adapter.notifyDataSetChanged()
            lastItem?.let {
                // binarySearch is only valid if data is sorted by MediaItem.SORT_DESC. When
                // found, the pager returns to the item last viewed after a refresh, even if its
                // position changed. A negative result leaves currentIndex unchanged.
                val index = Collections.binarySearch(data, it, MediaItem.SORT_DESC)
                if (index >= 0) currentIndex = index
            }
            // Example: if one item that sorts before lastItem was added, lastItem is found at 4
            // instead of 3 and the pager lands on 4 without animation.
            viewPager.setCurrentItem(currentIndex, false)
            // The bar, titles and video controls are set from the item at the final index.
            if (currentIndex >= 0 && currentIndex < data.size) {
                val mediaItem = data[currentIndex]
                videoLayout.visibility = if (mediaItem is VideoItem) VISIBLE else GONE
                bottomBar.mediaItem = mediaItem
                title.text = mediaItem.displayName
                subTitle.text = TimeUtils.formatTime(mediaItem.date)
            }
            // Stops as soon as both kinds were seen; the flags are never set back to false.
            for (item in data) {
                if (item is VideoItem) {
                    containVideo = true
                    if (containImage) break
                } else if (item is ImageItem) {
                    containImage = true
                    if (containVideo) break
                }
            }
        })

        activity?.let {
            // Lets the return transition pick the current page's image as the shared element.
            ActivityCompat.setEnterSharedElementCallback(it, SharedElementTransitionCallback(this))
        }

        // 初始化banner广告
        bannerAdLayout = view.findViewById(R.id.detail_bannerAd)
        val applicationContext = requireContext().applicationContext
        // The banner is loaded with the application context into the container view.
        mBannerAd = AdsManager.getInstance().loadBanner(applicationContext, bannerAdLayout)
    }

    /**
     * Formats the selected-count string with the count as text.
     */
    fun updateSelectTitle() {
        selectTitle.text = getString(R.string.other_project_music_eq_selected_s, selectedItems.size.toString())
    }

    /**
     * Marks the check box when an item with the same id is selected, so a re-created item object
     * still counts. Needs currentIndex inside mediaItems.
     */
    fun updateCheckState() {
        val mediaItem = mediaItems[currentIndex]
        var include = false

        for (selectedItem in selectedItems) {
            if (selectedItem.id == mediaItem.id) {
                include = true
                break
            }
        }

        checkBox.isSelected = include
    }

    /**
     * View model callback after items were removed: drops the current page.
     */
    override fun onItemsRemoved(mediaList: MutableList<MediaItem>) {
        currentItem()?.run {
            removeItem(this)
        }
    }

    /**
     * Private move of the current item. Scoped storage first asks consent to delete the originals
     * (request 9, finished in onActivityResult); otherwise the page goes at once and the view
     * model removes the media.
     */
    override fun onItemsSelected(mediaList: MutableList<MediaItem>) {
        if (StorageUtils.isScopedStorage()) {
            movedItems.clear()
            movedItems.addAll(mediaList)
            requestDelete(toUris(movedItems), 9)
        } else {
            currentItem()?.run { removeItem(this) }
            viewModel.removeMedia(mediaList)
        }
    }

    /**
     * After the PIN screen sets a password, the move to private that started it is carried out.
     */
    override fun onPasswordSet() {
        currentItem()?.run { viewModel.moveToPrivate(listOf(this), this@DetailFragment) }
    }

    override fun onDecrypt() {
        currentItem()?.run { viewModel.moveOutOfPrivate(listOf(this), this@DetailFragment) }
    }

    /**
     * With a stored password the item moves at once; otherwise the PIN fragment opens in
     * privateContainer on the back stack, and both back paths pop it and hide the container.
     */
    override fun onMoveToPrivate() {
        activity?.let {
            val ctx = it.applicationContext
            if (AppPreferences.getInstance(ctx).getPassword() != null) {
                currentItem()?.run { viewModel.moveToPrivate(listOf(this), this@DetailFragment) }
            } else {
                privateContainer.visibility = VISIBLE
                childFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        // enter
                        R.anim.abc_grow_fade_in_from_bottom,
                        // exit
                        R.anim.abc_fade_out,
                        // popEnter 处理返回动画
                        R.anim.abc_fade_in,
                        // popExit 处理返回动画
                        R.anim.abc_shrink_fade_out_from_bottom
                    )
                    val args = Bundle()
                    args.putBoolean("just_sign", true)
                    PrivatePinFragment().apply { arguments = args }.let {
                        add(R.id.detail_private_container, it)
                    }
                    addToBackStack(PrivatePinFragment::class.simpleName)
                    commit()
                }
            }
        }
    }

    /**
     * Guarded so a stale index after a removal shares nothing.
     */
    override fun onShare() {
        if (currentIndex >= 0 && currentIndex < mediaItems.size) viewModel.shareMedia(mediaItems[currentIndex])
    }

    /**
     * Restores the current item from trash: scoped storage asks the system to untrash it (request
     * 8); otherwise the view model restores it and the page goes.
     */
    override fun onRecover() {
        currentItem()?.let {
            if (StorageUtils.isScopedStorage()) {
                it.getContentUri()?.let { uri ->
                    activity?.let { ac ->
                        val mediaUris = listOf(uri)
                        val pendingIntent =
                            MediaStore.createTrashRequest(ac.contentResolver, mediaUris, false)
                        startIntentSenderForResult(pendingIntent.intentSender, 8, null, 0, 0, 0, null)
                    }
                }
            } else {
                viewModel.restoreMedia(listOf(it))
                removeItem(it)
            }
        }
    }

    /**
     * A non-expiring item deleted from the detail screen goes to trash (scoped request 7);
     * otherwise it is deleted permanently (scoped request 6). Without scoped storage the view
     * model acts and the page is dropped at once.
     */
    override fun onDelete(fromDetail: Boolean) {
        val mediaItem = currentItem()

        if (mediaItem != null) {
            // Example: isExpiring false with fromDetail true goes to trash; isExpiring true
            // deletes permanently whatever fromDetail is.
            if (!mediaItem.isExpiring && fromDetail) {
                if (StorageUtils.isScopedStorage()) {
                    currentItem()?.let { item ->
                        val uris =
                            toUris(listOf(item))
                        activity?.let { ac ->
                            val pendingIntent =
                                MediaStore.createTrashRequest(
                                    ac.contentResolver,
                                    uris,
                                    true
                                )
                            startIntentSenderForResult(
                                pendingIntent.intentSender,
                                7,
                                null,
                                0,
                                0,
                                0,
                                null
                            )
                        }
                    }
                } else {
                    viewModel.moveToTrash(listOf(mediaItem))
                    currentItem()?.run { removeItem(this) }
                }
            } else {
                if (StorageUtils.isScopedStorage()) {
                    currentItem()?.apply {
                        requestDelete(
                            toUris(listOf(this)), 6
                        )
                    }
                } else {
                    viewModel.deletePermanently(mutableListOf(mediaItem))
                    currentItem()?.run {
                        removeItem(this)
                    }
                }
            }
        }
    }

    /**
     * Every item needs a content URI; a null one makes !! throw NullPointerException.
     */
    fun toUris(mediaItems: List<MediaItem>): List<Uri> {
        val list: MutableList<Uri> = ArrayList()
        for (it in mediaItems) {
            list.add(it.getContentUri()!!)
        }
        return list
    }

    /**
     * Null when currentIndex is at or past the end of mediaItems, as after the last page was
     * removed.
     */
    fun currentItem(): MediaItem? {
        if (currentIndex < mediaItems.size) {
            return mediaItems[currentIndex]
        }
        return null
    }

    /**
     * Sets the current item as wallpaper through a device-specific crop or wallpaper activity.
     * Whenever the path is empty or starting the activity throws, WallpaperUtils.setWallpaper
     * applies the file directly.
     */
    override fun onSetAsWallpaper() {
        context?.let { ctx ->
            currentItem()?.let { mediaItem ->
                val fileUri = if (mediaItem.isLocalFile) mediaItem.localPath else if (mediaItem.isExpiring) mediaItem.expiringPath else mediaItem.filePath

                // Reads the app's own package name for the FileProvider authority below; null if
                // the lookup throws.
                val packageName: String? = synchronized(WallpaperUtils::class.java) {
                    try {
                        ctx.packageManager.getPackageInfo(ctx.packageName, 0).packageName
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                val wpManager = WallpaperManager.getInstance(ctx)
                val manufacturer = Build.MANUFACTURER
                val m: String = manufacturer.lowercase(Locale.getDefault())

                // First device family: an explicit wallpaper activity gets the path parsed as a
                // URI, with a read grant from Android 7.
                if ("HUAWEI" == Build.BRAND || "HUAWEI" == manufacturer) {
                    try {
                        if (!TextUtils.isEmpty(fileUri)) {
                            val imageUri = Uri.parse(fileUri)
                            val componentName = ComponentName(
                                "com.android.gallery3d",
                                "com.android.gallery3d.app.Wallpaper"
                            )
                            val intent =
                                Intent(Intent.ACTION_VIEW).apply {
                                    setDataAndType(imageUri, "image/*")
                                    putExtra("mimeType", "image/*")
                                    component = componentName
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    }
                                }
                            startActivityForResult(intent, 1001, null)
                        } else {
                            WallpaperUtils.setWallpaper(-1, false, fileUri, wpManager)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        WallpaperUtils.setWallpaper(-1, false, fileUri, wpManager)
                    }
                } else {
                    var bufferedReader: BufferedReader? = null
                    // Reads a system property through a getprop process; null when its output
                    // cannot be read, which leads to the next branches.
                    val miuiVersion: String? = try {
                        val p: Process =
                            Runtime.getRuntime().exec("getprop ro.miui.ui.version.name")
                        bufferedReader = BufferedReader(
                            InputStreamReader(p.inputStream), 1024
                        )
                        val line = bufferedReader.readLine()
                        bufferedReader.close()
                        line
                    } catch (e: IOException) {
                        null
                    } finally {
                        try {
                            bufferedReader?.close()
                        } catch (e: IOException) {
                        }
                    }

                    // A non-empty property value selects a theme manager wallpaper screen, fed a
                    // FileProvider URI with a read grant.
                    if (!TextUtils.isEmpty(miuiVersion)) {
                        try {
                            if (!TextUtils.isEmpty(fileUri)) {
                                val fileUris = WallpaperUtils.getFileUri(
                                    ctx,
                                    fileUri,
                                    "$packageName.fileprovider"
                                )

                                val componentName = ComponentName(
                                    "com.android.thememanager",
                                    "com.android.thememanager.activity.WallpaperDetailActivity"
                                )
                                val intent = Intent("miui.intent.action.START_WALLPAPER_DETAIL")
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.setDataAndType(fileUris, "image/*")
                                intent.putExtra("mimeType", "image/*")
                                intent.component = componentName
                                startActivityForResult(intent, 1001, null)
                            } else {
                                WallpaperUtils.setWallpaper(
                                    -1,
                                    false,
                                    fileUri,
                                    wpManager
                                )
                            }
                        } catch (e: ActivityNotFoundException) {
                            WallpaperUtils.setWallpaper(
                                -1,
                                false,
                                fileUri,
                                wpManager
                            )
                        } catch (e: Exception) {
                            WallpaperUtils.setWallpaper(
                                -1,
                                false,
                                fileUri,
                                wpManager
                            )
                        }
                    } else if (m != "vivo") {
                        val sdkInt = Build.VERSION.SDK_INT
                        try {
                            if (!TextUtils.isEmpty(fileUri)) {
                                val imageUri: Uri =
                                    WallpaperUtils.getFileUri(ctx, fileUri, "$packageName.fileprovider")
                                val mWallpaperManager =
                                    WallpaperManager.getInstance(ctx.applicationContext)
                                val intent: Intent =
                                    mWallpaperManager.getCropAndSetWallpaperIntent(imageUri)
                                // 24 is Android 7; from there the read grant on the URI is added.
                                if (sdkInt >= 24) {
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                }
                                startActivityForResult(intent, 1001, null)
                            } else {
                                WallpaperUtils.setWallpaper(-1, false, fileUri, wpManager)
                            }
                        } catch (e: Exception) {
                            WallpaperUtils.setWallpaper(-1, false, fileUri, wpManager)
                        }
                    } else {
                        // The excluded manufacturer skips any activity and sets the wallpaper
                        // directly.
                        try {
                            WallpaperUtils.setWallpaper(-1, false, fileUri, wpManager)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

    }

    /**
     * Flips favorite state, taking the item's isSelected flag as the current value.
     */
    override fun onFavoriteToggle() {
        currentItem()?.let {
            viewModel.setFavorite(listOf(it), !it.isSelected)
        }
    }

    /**
     * Editing runs only while a callback proxy is registered. Videos go to an external editor when
     * its package can be launched, otherwise or on failure to VideoEditorAdDialog; images open
     * CollageLauncher in Single mode with request 101.
     */
    override fun onEdit() {
        currentItem()?.let {
            val callbackProxy = CallbackProxyProvider.getProxy()
            if (callbackProxy != null) {
                val uri = it.getShareUri(activity)
                when (it) {
                    is VideoItem -> {
                        val ctx: Context? = activity
                        val path = it.filePath
                        // The editor receives the file path as videoPath and isNeedTransCode true
                        // through its action intent.
                        if (ctx != null && ctx.packageManager.getLaunchIntentForPackage("videoeditor.effect.videomaker") != null) {
                            val intent = Intent()
                            intent.action = "com.fenvaro.videoeditor.action.MOVIE_EDIT"
                            intent.putExtra("videoPath", path)
                            intent.putExtra("isNeedTransCode", true)
                            try {
                                ctx.startActivity(intent)
                            } catch (e: Exception) {
                                VideoEditorAdDialog.show(ctx, "Camera13")
                            }
                        } else {
                            VideoEditorAdDialog.show(ctx, "Camera13")
                        }
                    }
                    is ImageItem -> {
                        CollageLauncher.start(activity, listOf(uri), "Single", 101, false)
                    }
                }
            }

        }
    }

    /**
     * Opens the album picker with request 4; onActivityResult then moves the current item into the
     * chosen album.
     */
    override fun onMoveToAlbum() {
        activity?.let { activity ->
            val intent = Intent(activity, CGalleryPickerActivity::class.java)
            val bundle = Bundle()
            // 如果是图片作为分享目标就不显示影片资料夹之类
            val currentItem = currentItem()
            var showVideo = true
            currentItem?.let {
                if (it is ImageItem) {
                    showVideo = false
                }
            }
            bundle.putBoolean("key-support-movies-dir", showVideo)
            intent.putExtras(bundle)
            intent.action = "cgallery.intent.action.ALBUM-PICK"
            startActivityForResult(intent, 4, null)
        }


    }

    /**
     * Same picker with request 3, which onActivityResult turns into a copy and a toast.
     */
    override fun onCopyToAlbum() {
        activity?.let { activity ->
            val intent = Intent(activity, CGalleryPickerActivity::class.java)
            val bundle = Bundle()
            // 如果是图片作为分享目标就不显示影片资料夹之类
            val currentItem = currentItem()
            var showVideo = true
            currentItem?.let {
                if (it is ImageItem) {
                    showVideo = false
                }
            }
            bundle.putBoolean("key-support-movies-dir", showVideo)
            intent.putExtras(bundle)
            intent.action = "cgallery.intent.action.ALBUM-PICK"
            startActivityForResult(intent, 3, null)
        }
    }

    /**
     * The result returns to onActivityResult under requestCode; this class passes 6 for a delete
     * and 9 for a private move.
     */
    fun requestDelete(uris: List<Uri>, requestCode: Int) {
        activity?.run {
            val intentSender =
                MediaStore.createDeleteRequest(this.contentResolver, uris).intentSender
            startIntentSenderForResult(intentSender, requestCode, null, 0, 0, 0, null)
        }
    }

    /**
     * Same layered back handling as the dispatcher callback, reached from picker navigation and
     * BackButtonListener, but it leaves that callback enabled.
     */
    fun handleBackAction() {
        if (adapter.inSlideMode) {
            slideshowController?.stop()
        } else if (privateContainer.visibility == VISIBLE) {
            childFragmentManager.popBackStack()
            privateContainer.visibility = GONE
        } else {
            childFragmentManager.findFragmentByTag("f${adapter.getItemId(currentIndex)}").let {
                if (it is MediaDetailFragment) it.showNoScaleImage()
            }
            toolbarLayout.visibility = GONE
            activity?.run {
                ActivityCompat.finishAfterTransition(this)
            }
        }
    }

    /**
     * Updates fullScreen first, then the decor view flags and the bars.
     */
    private fun setFullScreen(enabled: Boolean) {
        fullScreen = enabled
        activity?.window?.let { window ->
            val decorView = window.decorView
            val systemUiVisibility = decorView.systemUiVisibility
            val flags: Int
            // Example: enabling ORs in the fullscreen, hide-navigation and immersive bits;
            // disabling ANDs with each bit's inverse, so every other bit keeps its value.
            if (enabled) {
                flags = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
                hideBars()
            } else {
                flags = systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and View.SYSTEM_UI_FLAG_IMMERSIVE.inv()
                showBars()
            }
            decorView.systemUiVisibility = flags
        }
    }

    /**
     * adapter.detailList is mediaItems itself, so this removes the item from the page list.
     * currentIndex stays, so the next item slides into the same index and selectPage refreshes the
     * UI for it.
     */
    fun removeItem(mediaItem: MediaItem) {
        adapter.itemIds.remove(mediaItem.id)
        adapter.detailList.remove(mediaItem)
        adapter.notifyDataSetChanged()
        // An emptied list leaves through onBackPressed and so through the back callback.
        if (mediaItems.isEmpty()) {
            activity?.onBackPressed()
        } else {
            selectPage(currentIndex)
        }
    }

    /**
     * Pauses the old page's video while currentIndex still points at it, then moves to position
     * and updates titles, check state or bottom bar, and the video controls.
     */
    fun selectPage(position: Int) {
        pickerPlayBtn.visibility = GONE
        // A delayed play meant for the previous page must not fire on this one.
        delayHandler.removeMessages(1)
        if (mediaItems.size > 0 && currentIndex < mediaItems.size && mediaItems[currentIndex] is VideoItem
            && isAdded && !isRemoving
        ) {
            childFragmentManager.findFragmentByTag("f${adapter.getItemId(currentIndex)}").let {
                if (it != null && it is MediaDetailFragment) {
                    it.pauseVideo()
                }
            }
        }
        currentIndex = position
        if (mediaItems.isNotEmpty() && currentIndex < mediaItems.size) {
            // The list observer looks for lastItem after the next refresh.
            lastItem = currentItem()
            if (StorageUtils.isScopedStorage()) {
                // Under scoped storage the info action is hidden for expiring items.
                detailToolBar.menu?.findItem(R.id.cgallery_detail_action_info)
                    ?.run { isVisible = lastItem == null || !lastItem!!.isExpiring }
            }
            val mediaItem = mediaItems[currentIndex]
            title.text = mediaItem.displayName
            subTitle.text = TimeUtils.formatTime(mediaItem.date)
            if (pickerMode) {
                updateCheckState()
            } else {
                // Posted to the pager's queue; the index is checked again when it runs because the
                // list may have changed meanwhile.
                viewPager.post {
                    if (mediaItems.isNotEmpty() && currentIndex < mediaItems.size && currentIndex >= 0) {
                        bottomBar.mediaItem = mediaItems[currentIndex]
                    }
                }
            }
            if (mediaItems[position] is VideoItem) {
                // Mute stays disabled until onVideoReady reports the new page's video ready.
                muteBtn.isEnabled = false
                muteBtn.isSelected = false
                if (!fullScreen) {
                    videoLayout.post { videoLayout.visibility = VISIBLE }
                }
                // In a slideshow the video plays at once; otherwise it starts 2000 ms later
                // through DelayHandler.
                if (adapter.inSlideMode) {
                    playCurrentVideo()
                } else {
                    delayHandler.sendEmptyMessageDelayed(1, 2000)
                }
            } else {
                videoLayout.visibility = GONE
            }
        }
    }


    /**
     * Plays the current page's video when its fragment exists and is not being removed.
     */
    fun playCurrentVideo() {
        if (mediaItems.size > 0 && currentIndex < mediaItems.size && mediaItems[currentIndex] is VideoItem
            && isAdded && !isRemoving
        ) {
            val fg = childFragmentManager.findFragmentByTag("f${adapter.getItemId(currentIndex)}")
            if (fg != null && fg is MediaDetailFragment && !fg.isRemoving) {
                // The slideshow is held while the video plays.
                slideshowController?.isPaused = true
                fg.playVideo()
                // The first video ever played mutes the stream and stores key_first_mute false, so
                // later sessions start without this automatic mute.
                if (firstPlay) {
                    volumeHelper?.setMuted(true)
                    ignoreVolumeChange = true
                    volumeAdjusted = true
                    firstPlay = false
                    context?.let { ctx ->
                        preferencesEditor(ctx).let {
                            it.putBoolean("key_first_mute", false)
                            it.apply()
                        }
                    }
                }
            } else if (fg == null && adapter.inSlideMode) {
                slideshowController?.isPaused = true
                delayHandler.sendEmptyMessageDelayed(1, 100)
            }
        }
    }

    // Opens the encrypted preferences first; the value itself is written to the default preferences.
    private fun preferencesEditor(context: Context): SharedPreferences.Editor {
        val encryptedPreferences: SharedPreferences = try {
            val keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
            val masterKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec)
            EncryptedSharedPreferences.create(
                "app_shared_prefs",
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            PreferenceManager.getDefaultSharedPreferences(context)
        }
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return defaultSharedPreferences.edit()
    }

    /**
     * Unless returning from SimpleVideoActivity, applies the saved choice: an audible stream is
     * muted when muted is true, a silent one unmuted when it is false; either change is flagged so
     * its broadcast is ignored and onPause restores the volume.
     */
    override fun onResume() {
        super.onResume()
        if (launchedSimpleVideo) {
            launchedSimpleVideo = false
        } else {
            volumeHelper?.let { helper ->
                if (!helper.isSilent() && muted) {
                    helper.setMuted(true)
                    volumeAdjusted = true
                    ignoreVolumeChange = true
                } else if (helper.isSilent()) {
                    val mute = muted
                    if (!mute) {
                        helper.setMuted(mute)
                        volumeAdjusted = true
                        ignoreVolumeChange = true
                    }
                }
            }
        }
    }

    /**
     * Posts the index to GalleryDataHolder.position so the position observer restores it for a
     * recreated view.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        GalleryDataHolder.position.postValue(currentIndex)
    }

    /**
     * Re-enables the mute button and saves the mute choice while a video page is shown, then
     * restores the creation-time volume state when needed.
     */
    override fun onPause() {
        super.onPause()
        muteBtn.isEnabled = true
        val currentItem = currentItem()
        if (currentItem != null && currentItem is VideoItem) {
            // Selected means sound on, so muted is its inverse.
            muted = !muteBtn.isSelected
        }
        // Example: stream audible in onCreate (autoMute false) and muted true: onResume muted it,
        // so onPause unmutes it, unless the user changed the volume or the player was launched.
        if (!launchedSimpleVideo && volumeAdjusted && !systemVolumeChanged) {
            volumeHelper?.setMuted(autoMute)
            ignoreVolumeChange = true
        }
    }

    /**
     * Cancels pending plays, unregisters the receiver from onAttach and saves muted as key_mute
     * for the next onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        delayHandler.removeMessages(1)
        context?.run {
            unregisterReceiver(volumeReceiver)
            preferencesEditor(this).let {
                it.putBoolean("key_mute", muted)
                it.apply()
            }
        }
    }

    /**
     * Applies slideshow mode to every created page: images swap to the non-scaling view; leaving
     * restores the scaling view and, if the image has not loaded, posts an ImageLoadRunnable 300
     * ms later instead of hiding the non-scaling view.
     */
    fun setSlideMode(inSlide: Boolean) {
        if (isAdded && !isRemoving) {
            // Positions without a created fragment are skipped by the tag lookup.
            for (i in 0 until mediaItems.size) {
                childFragmentManager.findFragmentByTag("f${adapter.getItemId(i)}")?.let {
                    if (it is MediaDetailFragment) {
                        it.inSlideMode = inSlide
                        if (it.mediaItem is ImageItem) {
                            if (inSlide) {
                                it.imageViewNoScale.visibility = VISIBLE
                                it.imageView.visibility = GONE
                            } else {
                                it.imageView.visibility = VISIBLE
                                if (!it.imageLoaded) it.view?.postDelayed(ImageLoadRunnable(it), 300)
                                else {
                                    it.imageViewNoScale.visibility = GONE
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Presets the dialog so at least one kind is checked when the list holds any: images only
     * gives image checked and video unchecked; videos only gives video checked and image
     * unchecked; both kinds read key-contain-image and key-contain-video, default true.
     */
    override fun onSlideShow() {
        SlideShowSettingDialog(context).run {
            hasImages = containImage
            if (!hasImages) containImageView.setCheck(false)
            else containImageView.setCheck(preferences.getBoolean("key-contain-image", true))
            hasVideos = containVideo
            if (!hasVideos) {
                containVideoView.setCheck(false)
                if (hasImages) containImageView.setCheck(true)
            } else {
                if (!hasImages) containVideoView.setCheck(true)
                else containVideoView.setCheck(preferences.getBoolean("key-contain-video", true))
            }
            listener = this@DetailFragment
            // Shown only when not already showing, so repeated taps do not stack it.
            if (!dialog.isShowing) dialog.show()
        }
    }

    /**
     * Starts a slideshow with the chosen setting: the controller drives viewPager over mediaItems,
     * its hide callback enters full screen and slide mode at once, and the auto-play task runs
     * after its interval.
     */
    override fun onSlideShowSettingChanged(setting: AppFlags) {
        // onHide and onShow below are exact opposites, covering adapter mode, bars, full screen,
        // page mode and the tap-to-stop listener.
        val controller = AutoPlayController(
            setting,
            viewPager,
            mediaItems,
            object : DetailVisibilityListener {
                override fun onHide() {
                    adapter.inSlideMode = true
                    bottomBar.visibility = GONE
                    setFullScreen(true)
                    toolbarLayout.visibility = INVISIBLE
                    setSlideMode(true)
                    view?.let {
                        (it as DetailViewGroup).inSlideMode = true
                        // A tap anywhere during the slideshow stops it through clickListener.
                        it.setOnClickListener(clickListener)
                    }
                    hideBars()
                }

                override fun onShow() {
                    adapter.inSlideMode = false
                    bottomBar.visibility = VISIBLE
                    setFullScreen(false)
                    toolbarLayout.visibility = VISIBLE
                    setSlideMode(false)
                    view?.let {
                        (it as DetailViewGroup).inSlideMode = false
                        // Removes the tap-to-stop listener when the slideshow ends.
                        it.setOnClickListener(null)
                    }
                    showBars()
                }
            }
        )
        slideshowController = controller
        // The hide callback is called directly so the slideshow look appears before the first
        // auto-play tick.
        controller.callback?.onHide()
        controller.handler.postDelayed(controller.autoPlayTask, controller.autoPlayInterval)
        val fragment = childFragmentManager.findFragmentByTag("f${adapter.getItemId(currentIndex)}")
        if (fragment is MediaDetailFragment) {
            // A current video that is not playing starts now; one already playing keeps going, and
            // in both cases the slideshow waits.
            if (!fragment.videoView.isPlaying()) {
                val item = currentItem()
                if (item != null && item is VideoItem) {
                    slideshowController?.isPaused = true
                    fragment.playVideo()
                }
            } else {
                slideshowController?.isPaused = true
            }
        }
    }

    /**
     * Enters the slideshow look: window fullscreen flag, bars and banner hidden, the status bar
     * color as background, and video controls hidden on a video page.
     */
    fun hideBars() {
        activity?.window?.let { window ->
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            detailToolBar.visibility = INVISIBLE
            bottomBar.visibility = INVISIBLE
            view?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cgallery_zoom_statusbar_color))
            bannerAdLayout.visibility = GONE
            if (currentIndex >= 0 && currentIndex < mediaItems.size) {
                if (mediaItems[currentIndex] is VideoItem) {
                    videoLayout.visibility = INVISIBLE
                }
            }
        }
    }

    /**
     * Reverses hideBars, restoring the theme background and the video controls on a video page.
     */
    fun showBars() {
        activity?.window?.let { window ->
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            detailToolBar.visibility = VISIBLE
            bottomBar.visibility = VISIBLE
            bannerAdLayout.visibility = VISIBLE
            view?.setBackgroundColor(ContextCompat.getColor(requireContext(), if (darkTheme) R.color.dark_fragment_detail_item_bg else R.color.fragment_detail_item_bg))
            if (currentIndex >= 0 && currentIndex < mediaItems.size) {
                if (mediaItems[currentIndex] is VideoItem) {
                    videoLayout.visibility = VISIBLE
                }
            }
        }
    }

    /**
     * The check box, confirm, mute and both play buttons route here by id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cgallery_picker_zoom_check2 -> {
                // Toggles the page in the picker selection; eventType 1 reports a removal and 0 an
                // addition over the event bus.
                val item = mediaItems[currentIndex]
                var eventType = 1
                var canPick = true
                if (selectedItems.contains(item)) selectedItems.remove(item)
                else {
                    if (maxPicked != null) {
                        // Example: maxPicked 3 with 3 selected leaves canPick false, so nothing is
                        // added and no event is posted, but the check state and title are still
                        // refreshed.
                        canPick = selectedItems.size < maxPicked!!
                    }
                    if (canPick) {
                        selectedItems.add(item)
                        eventType = 0
                    }
                }
                if (canPick) {
                    EventBusHolder.getDefault().post(MediaItemEvent(eventType, item))
                }
                updateCheckState()
                updateSelectTitle()
            }
            R.id.cgallery_detail_video_mute -> {
                // Selected before the click means sound was on, so the stream is muted and muted
                // becomes true, and the resulting broadcast is ignored.
                val isSelected = muteBtn.isSelected
                muteBtn.isSelected = !isSelected
                volumeHelper?.setMuted(isSelected)
                ignoreVolumeChange = true
                muted = isSelected
            }
            R.id.cgallery_detail_video_playVideo -> {
                val item = currentItem()
                if (item != null && item is VideoItem) {
                    childFragmentManager.findFragmentByTag("f${adapter.getItemId(currentIndex)}")
                        .let {
                            if (it is MediaDetailFragment) {
                                it.pauseVideo()
                            }
                        }
                    // Plays the item in SimpleVideoActivity; launchedSimpleVideo keeps the volume
                    // handling quiet until the next onResume.
                    if (context != null) {
                        val intent = Intent(context, SimpleVideoActivity::class.java)
                        // The item must have a content URI and display name here; a null one makes
                        // !! throw.
                        intent.data = item.getContentUri()!!
                        intent.putExtra("extra_title", item.displayName!!)
                        startActivity(intent, null)
                        launchedSimpleVideo = true
                    }
                }
            }
            // The picker play button starts the page's video directly and swaps the still image
            // for the video view.
            R.id.cgallery_play_btn -> {
                if (currentItem() is VideoItem) {
                    childFragmentManager.findFragmentByTag("f${adapter.getItemId(currentIndex)}")
                        .let {
                            if (it is MediaDetailFragment) {
                                if (it.mediaItem is VideoItem) {
                                    if (!it.videoView.isPlaying()) {
                                        it.videoView.start()
                                        it.imageViewNoScale.visibility = GONE
                                        it.videoView.visibility = VISIBLE
                                    }
                                }
                            }
                        }
                }
                pickerPlayBtn.visibility = GONE
            }
            // Single-select confirm posts the current item as picked and closes the activity.
            R.id.cgallery_picker_zoom_select2 -> {
                EventBusHolder.getDefault()
                    .post(MediaItemEvent(0, mediaItems[currentIndex]))
                // overridePendingTransition(0, 0) removes the close animation.
                activity?.overridePendingTransition(0, 0)
                activity?.finish()
            }
        }
    }
}

/**
 * Supplies the host activity's ViewModelStore, so the view model outlives this fragment;
 * requireActivity throws if invoked while not attached.
 */
class ViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}

/**
 * Supplies the activity's default factory to go with that store.
 */
class ViewModelFactoryProvider(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
