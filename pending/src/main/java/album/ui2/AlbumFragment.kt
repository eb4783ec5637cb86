/*
 * Shows the device's other albums in a grid and lets the user select them to delete or rename,
 * backed by a HomeViewModel shared with the host activity. Album lists flow from the view model's
 * otherAlbums into albumItems and the adapter, while progressData drives a progress dialog during
 * long operations. Deletes and renames on scoped storage first ask the system for user consent
 * through MediaStore requests and finish in onActivityResult, so the rename name and media list
 * are kept in fields between the two steps. Selection mode is shared state: clearSelection, the
 * back handler, the select-all button and the item listeners all read or reset the adapter's
 * selectMode and selectedPositions. Album opening can be deferred until onResume when an
 * interstitial ad is shown first.
 */
package album.ui2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import net.fenvaro.android.xmlparser.ads.AdsHelper
import app.appbar.MediaListCallback
import app.appbar.ViewScrollListener
import app.appbar.ViewStateListener
import device.DeviceCheckUtils
import app.event.HomeActivityResultEvent
import app.event.MemoryUpdatedEvent
import app.event.SelectSizeChangeEvent
import app.gallery.viewmodel.HomeViewModel
import app.layout.GridSpacingDecoration
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import app.storage.StorageUtils
import theme.ContextRefs
import album.ui.AlbumAdapter
import com.fenvaro.photos.gallery.common.widget.SelectedControllerView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.gallery3.R
import net.fenvaro.android.xmlparser.ads.AdManager
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.lang.ref.WeakReference

/**
 * Acts as the selection controller's callback and as the click listener for the select-all and
 * cancel buttons, so both flow through this one object.
 */
class AlbumFragment : Fragment(), SelectedControllerView.ControllerCallback, View.OnClickListener {
    /**
     * Built in onCreate, so anything touching it before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var albumAdapter: AlbumAdapter
    /**
     * Set by the rename dialog and read again in onActivityResult after the write-permission
     * request returns, which is why it lives in a field and not a local.
     */
    var newAlbumName: String? = null
    var selectedControllerView: SelectedControllerView? = null
    var toolbar: Toolbar? = null
    var giftSwitchView: GiftSwitchView? = null
    /**
     * Resolved lazily from the activity's store and factory, so the first access must happen while
     * the fragment is attached; the same HomeViewModel instance is seen by other fragments of that
     * activity.
     */
    private val viewModel: HomeViewModel by createViewModelLazy(
        HomeViewModel::class,
        ViewModelStoreGetter(this),
        factoryProducer = ViewModelFactoryGetter(this)
    )
    lateinit var progressDialog: Dialog
    private var isDarkTheme : Boolean = false
    lateinit var dialogView: View
    lateinit var progressBar: ProgressBar
    lateinit var dialogCountText: TextView
    lateinit var dialogTitleText: TextView
    /**
     * Guards setContentView so the progress layout is installed on the dialog only once, on its
     * first show.
     */
    private var dialogViewAttached = false
    lateinit var selectLayout: RelativeLayout
    lateinit var selectAllButton: AppCompatImageView
    lateinit var selectTitleText: AppCompatTextView
    private var isSimpleMode : Boolean = false
    /**
     * Together with pendingAlbum this defers opening an album until onResume when an interstitial
     * ad took the screen first.
     */
    var pendingAlbumOpen = false
    var pendingAlbum: AlbumItem? = null
    /**
     * Handed to AlbumAdapter in onCreate; the otherAlbums observer refills it in place so the
     * reference the adapter holds stays the same one.
     */
    val albumItems = mutableListOf<AlbumItem>()
    /**
     * Media of the album being renamed, saved before the write request so onActivityResult can
     * pass it to renameAlbumAfterAndroidR.
     */
    val mediaItems = mutableListOf<MediaItem>()
    /**
     * Starts true; only the simple-mode delete dialog changes it, and the value then persists into
     * later delete dialogs.
     */
    var deleteToTrash = true
    /**
     * Recomputed in onCreate and passed to refreshOtherAlbum on each load; it does not set the
     * grid's column count, which is fixed at 3 in onViewCreated.
     */
    private var spanCount = 5
    /**
     * Leaves selection mode entirely and hides both selection bars; selectLayout is set in
     * onViewCreated, so this must not run before the view exists.
     */
    fun clearSelection() {
        albumAdapter.selectMode = false
        albumAdapter.selectedPositions.clear()
        albumAdapter.notifyDataSetChanged()
        selectedControllerView?.visibility = View.GONE
        selectLayout.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2184: trash request, 2185: write request for renaming, 2192: delete request
        if (-1 == resultCode) {
            if (2184 == requestCode) {
                clearSelection()
            } else if (2185 == requestCode) {
                // Both values come from the rename dialog's scoped-storage branch; if either is
                // missing the rename is skipped rather than run with partial data.
                if (newAlbumName != null && mediaItems.isNotEmpty()) {
                    getViewModel().renameAlbumAfterAndroidR(newAlbumName!!, mediaItems)
                }
            } else if (2192 == requestCode) {
                clearSelection()
            }
        }
    }

    fun openAlbum(albumItem: AlbumItem) {
        // Taps are ignored while selecting, which also covers deferred opens reaching onResume
        // after selection mode was entered.
        if (albumAdapter.selectMode) return
        val detailFragment = AlbumDetailFragment.newInstance(arguments, albumItem, isSimpleMode)
        activity?.let { hostActivity ->
            androidx.lifecycle.g_2.b(
                hostActivity as AppCompatActivity,
                detailFragment,
                R.id.child_fragment_container,
                AlbumDetailFragment::class.simpleName
            )
        }
    }

    /**
     * Reads the theme here because onAttach runs before onCreate and onCreateView, which both pick
     * colours and styles from isDarkTheme.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Creates and stores the shared DarkModeChecker the first time, seeding its theme mode
        // from the "key_theme" preference (default -1); later attaches only refresh its context
        // reference.
        val darkModeChecker = DarkModeChecker.instance
        if (darkModeChecker == null) {
            val newDarkModeChecker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            newDarkModeChecker.callback = preferences
            newDarkModeChecker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            newDarkModeChecker.contextRef = WeakReference(context)
            DarkModeChecker.instance = newDarkModeChecker
        } else {
            darkModeChecker.contextRef = ContextRefs.weakRef(
                darkModeChecker,
                context
            )
        }
        val checker = DarkModeChecker.instance
        isDarkTheme = checker!!.isDarkMode()
    }

    /**
     * Pushes the adapter's current selected count into the bottom controller; does nothing when
     * the controller view is not yet bound.
     */
    fun updateSelectionCount() {
        selectedControllerView?.updateForCount(albumAdapter.selectedPositions.size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rh.b_2.b().j(this)
        activity?.let {
            // Registered with this fragment as lifecycle owner, so it is removed automatically
            // when the fragment is destroyed.
            it.onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // While selecting, back only leaves selection mode and stays on this screen.
                    if (albumAdapter.selectMode) {
                        clearSelection()
                        return
                    }
                    // Disabling the callback first keeps the activity's back dispatch from calling
                    // this handler again in a loop; it is re-enabled so the next back press is
                    // intercepted again.
                    isEnabled = false
                    activity?.onBackPressed()
                    isEnabled = true
                }
            })
        }
        // Index 0 passed as the last argument and the two listeners below are the adapter's only
        // links back to this fragment for taps and long presses.
        albumAdapter = AlbumAdapter(albumItems, itemClickListener, 0)
        albumAdapter.longClickListener = itemLongClickListener
        isSimpleMode = arguments?.getBoolean("key-is-simple-mode") ?: false
        val action = arguments?.getString("args-intent-action")
        // Example: an intent action of cgallery.intent.action.Go2DetailNoPri gives 9 even in
        // simple mode, simple mode alone gives 7, anything else gives 5.
        spanCount = if (action == "cgallery.intent.action.Go2MainNoPri" || action == "cgallery.intent.action.Go2DetailNoPri") {
            9
        }else if (isSimpleMode) {
            7
        } else {
            5
        }
        val r: Int = if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
        else R.style.cgallery_MaterialComponents_MaterialAlertDialog
        val builder =
            vb.b_2(requireContext(), r)
        builder.a.k = false
        dialogView = LayoutInflater.from(context)
            .inflate(R.layout.cgallery_horizontal_progressbar, null)
        progressBar = dialogView.findViewById(R.id.progress)
        dialogCountText = dialogView.findViewById(R.id.cgallery_deleting_count)
        dialogTitleText = dialogView.findViewById(R.id.cgallery_album_dialog_title)
        val context = dialogView.context
        val resId = if (isDarkTheme) R.color.dark_dialog_message else R.color.dialog_message
        val color = y.a_2.d_2.a(context, resId)
        dialogTitleText.setTextColor(color)
        dialogCountText.setTextColor(color)

        // The progress dialog is built once per fragment and reused for every delete and rename,
        // with its title text swapped before each use.
        progressDialog = builder.create()
        val window = progressDialog.window
        if (window != null) {
            val layoutParams = window.attributes
            // Sized from the whole screen, not the window; on a 1080 by 2400 pixel display this
            // gives 972 by 960 pixels.
            layoutParams.width = (Resources.getSystem().displayMetrics.widthPixels * 0.9).toInt()
            layoutParams.height = (Resources.getSystem().displayMetrics.heightPixels * 0.4).toInt()
            window.attributes = layoutParams
        }
        // Keeps a stray tap from hiding progress while an operation is still running.
        progressDialog.setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Attached with attachToRoot false so the container adds the view itself.
        val rootView = inflater.inflate(R.layout.fragment_more_album, container, false)
        val bgRes = if (isDarkTheme) R.color.dark_fragment_more_album_bg else R.color.fragment_more_album_bg
        rootView.setBackgroundResource(bgRes)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        rh.b_2.b().l(this)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before opening so a later resume does not open the same album twice.
        if (pendingAlbumOpen) {
            pendingAlbumOpen = false
            pendingAlbum?.let { openAlbum(it) }
        }
    }

    /**
     * Wires the selection bar, toolbar, grid and view-model observers; the observers use
     * viewLifecycleOwner so they stop when this view is destroyed even if the fragment lives on.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        selectedControllerView = view.findViewById(R.id.selected_controller_view)
        selectedControllerView?.setRenameMode(true)
        selectedControllerView?.mCallback = this
        selectLayout = view.findViewById(R.id.select_layout)
        val selectAll = view.findViewById<AppCompatImageView>(R.id.select_all)
        selectAllButton = selectAll
        selectAll.setOnClickListener(this)
        val imageRes =
            if (isDarkTheme) R.drawable.gallery3_select_all_dark else R.drawable.gallery3_select_all
        selectAll.setImageResource(imageRes)
        selectTitleText = view.findViewById(R.id.select_title)
        selectTitleText.setTextColor(
            y.a_2.d_2.a(
                view.context,
                if (isDarkTheme) R.color.dark_select_controll_txt_default else R.color.select_controll_txt_default
            )
        )
        toolbar = view.findViewById(R.id.album_toolbar)
        toolbar?.visibility = View.VISIBLE
        val toolbarRes =
            if (isDarkTheme) R.color.dark_toolbar_color else R.color.toolbar_color
        toolbar?.setBackgroundResource(toolbarRes)
        toolbar?.setNavigationIcon(if (isDarkTheme) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        selectLayout.setBackgroundResource(toolbarRes)
        // The gift view is shown only on supported devices without ad-free. As a lifecycle
        // observer it follows this fragment's view lifecycle.
        if (DeviceCheckUtils.isSupported() && !AdsHelper.isAdFree()) {
            giftSwitchView = view.findViewById(R.id.ic_gift_cover)
            giftSwitchView?.setVisibility(View.VISIBLE)
            AdsHelper.bindGiftView(activity, giftSwitchView)
            giftSwitchView?.let { viewLifecycleOwner.lifecycle.addObserver(it) }
        }
        // Uses the activity's back path, so in selection mode the toolbar arrow reaches the
        // callback from onCreate and only clears the selection.
        toolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity?.onBackPressed()
            }
        })
        val recyclerView: RecyclerView = view.findViewById(R.id.cgallery_album_recycler_view)
        recyclerView.setAdapter(albumAdapter)
        // Fixed at three columns regardless of spanCount.
        recyclerView.setLayoutManager(GridLayoutManager(requireContext(), 3))
        recyclerView.addItemDecoration(
            GridSpacingDecoration(
                requireContext(),
                R.dimen.cgallery_album_magin_size,
                R.dimen.cgallery_album_magin_top,
                R.dimen.cgallery_album_magin_bottom
            )
        )
        val itemAnimator = recyclerView.getItemAnimator()
        // Turning off change animations keeps notifyDataSetChanged on selection toggles from
        // cross-fading every cell.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        val selectCancel = view.findViewById<AppCompatImageView>(R.id.select_cancel)
        selectCancel.setOnClickListener(this)
        val cancelRes = if (isDarkTheme) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel
        selectCancel.setImageResource(cancelRes)
        // A null list is ignored so the grid keeps its previous contents instead of emptying.
        getViewModel().otherAlbums.observe(
            viewLifecycleOwner
        ) { list ->
            if (list != null) {
                albumItems.clear()
                albumItems.addAll(list)
                albumAdapter.notifyDataSetChanged()
            }
        }
        // Called after the observer is attached so the first result is not missed; it is called
        // again on MemoryUpdatedEvent.
        getViewModel().refreshOtherAlbum(spanCount)
        // Progress is only reflected while selection mode is on, since delete and rename both
        // start from a selection.
        getViewModel().progressData.observe(
            viewLifecycleOwner
        ) { progressData ->
            if (albumAdapter.selectMode) {
                // When isCancelled is set, the bar and counter are reset to zero of totalCount,
                // for example "0/12", before the dialog is shown.
                if (progressData.isCancelled) {
                    progressBar.max = progressData.totalCount
                    progressBar.progress = 0
                    dialogCountText.text = "0/" + progressData.totalCount
                    progressDialog.show()
                    if (!dialogViewAttached) {
                        dialogViewAttached = true
                        val progressDialog = progressDialog
                        progressDialog.setContentView(dialogView)
                    }
                } else if (progressData.isCompleted) {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                        clearSelection()
                    }
                } else if (progressDialog.isShowing) {
                    progressBar.progress = progressData.processedCount
                    dialogCountText.text =
                        progressData.processedCount.toString() + "/" + progressData.totalCount
                }
            }
        }
        val title = view.findViewById<AppCompatTextView>(R.id.tv_title)
        title.setTextColor(
            y.a_2.d_2.a(
                title.context, if (isDarkTheme) R.color.dark_fragment_media_title else R.color.fragment_media_title
            )
        )
    }

    /**
     * Asks for confirmation, then resolves the selected albums to their media and removes that
     * media either to trash or permanently, depending on deleteToTrash.
     */
    override fun onDelete() {
        val r: Int = if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
        else R.style.cgallery_MaterialComponents_MaterialAlertDialog
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(requireContext(), r)
        builder.c(R.string.cgallery_if_deleteIt)
        builder.setNegativeButton(
            R.string.cgallery_cancel,
            null as DialogInterface.OnClickListener?
        )
        // Reads the selection when the button is pressed, not when the dialog opens, and retitles
        // the shared progress dialog as deleting before work starts.
        val positiveListener =
            DialogInterface.OnClickListener { dialog, which ->
                val selectedItems = albumAdapter.selectedItems
                dialogTitleText.text = getString(R.string.fenvaro_waiting_deleting)
                getViewModel().getAlbumDetail(
                    selectedItems,
                    object : MediaListCallback {
                        override fun onItemsChanged(mediaList: List<MediaItem>) {
                            // On scoped storage the app cannot remove other apps' media directly,
                            // so it asks the user through a MediaStore trash or delete request and
                            // finishes in onActivityResult with code 2184 or 2192.
                            if (StorageUtils.isScopedStorage()) {
                                // An empty media list sends no request, so the selection stays
                                // active.
                                if (!mediaList.isEmpty()) {
                                    if (deleteToTrash) {
                                        val uris: List<Uri?> = toUris(mediaList)
                                        val hostActivity = activity
                                        // If the fragment has lost its activity the request is
                                        // silently skipped.
                                        if (hostActivity != null) {
                                            val pendingIntent =
                                                MediaStore.createTrashRequest(
                                                    hostActivity.contentResolver,
                                                    uris,
                                                    true
                                                )
                                            startIntentSenderForResult(
                                                pendingIntent.intentSender,
                                                2184,
                                                null,
                                                0,
                                                0,
                                                0,
                                                null
                                            )
                                        }
                                    } else {
                                        val urisToDelete: List<Uri?> = toUris(mediaList)
                                        val activityForDeletion = activity
                                        if (activityForDeletion != null) {
                                            val deletePendingIntent =
                                                MediaStore.createDeleteRequest(
                                                    activityForDeletion.contentResolver,
                                                    urisToDelete
                                                )
                                            startIntentSenderForResult(
                                                deletePendingIntent.intentSender,
                                                2192,
                                                null,
                                                0,
                                                0,
                                                0,
                                                null
                                            )
                                        }
                                    }
                                }
                            } else if (deleteToTrash) {
                                // Without scoped storage the view model removes the files itself;
                                // the list is copied into a new ArrayList before being passed on.
                                getViewModel().moveMediaToTrash(ArrayList<MediaItem>(mediaList))
                            } else {
                                getViewModel().dropMedia(ArrayList<MediaItem>(mediaList))
                            }
                        }
                    })
            }
        builder.setPositiveButton(R.string.cgallery_delete, positiveListener)
        var view: View? = null
        // Only simple mode shows the trash checkbox; in other modes the dialog keeps whatever
        // deleteToTrash already held.
        if (isSimpleMode) {
            builder.a.f = null
            view = LayoutInflater.from(context)
                .inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null)
            val deleteCheckbox: CheckBox = view.findViewById<CheckBox>(R.id.delete_check)
            // Seeds the flag from the checkbox's initial state so confirming without touching it
            // still uses what the box shows.
            deleteToTrash = deleteCheckbox.isChecked
            deleteCheckbox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                deleteToTrash = isChecked
            })
            val title = view.findViewById<TextView>(R.id.delete_title)
            val message = view.findViewById<TextView>(R.id.delete_detail)
            val r0 = title.context
            val id = if (isDarkTheme) R.color.dark_dialog_delete_title else R.color.dialog_delete_title
            val color = y.a_2.d_2.a(r0, id)
            title.setTextColor(color)
            message.setTextColor(color)
        }
        val dialog: AlertDialog = builder.create()
        // The custom view is attached after create, so it exists only in simple mode.
        if (view != null) {
            dialog.setView(view)
        }
        dialog.show()
    }

    override fun onMore(view: View) {
    }

    override fun edit() {
    }

    override fun onShare() {
    }

    override fun onFavorite(isFavorite: Boolean) {
    }

    /**
     * Opens a rename dialog for the single selected album; with zero or several albums selected
     * nothing is shown.
     */
    override fun onRename() {
        @SuppressLint("InflateParams") val view: View = LayoutInflater
            .from(context).inflate(R.layout.cgallery_dialog_rename_layout, null)
        val resId = if (isDarkTheme) R.color.dark_dialog_bg else R.color.dialog_bg
        view.setBackgroundResource(resId)

        val title = view.findViewById<AppCompatTextView>(R.id.cgallery_dialog_rename_title)
        title.setText(R.string.cgallery_rename)
        val context0 = view.context
        val color = y.a_2.d_2.a(
            context0, if (isDarkTheme) R.color.dark_dialog_detail_title else R.color.dialog_detail_title
        )
        title.setTextColor(color)

        val textView = view.findViewById<AppCompatEditText>(R.id.cgallery_dialog_rename_edit)
        val editRes = if (isDarkTheme) R.drawable.cgallery_edit_text_bg_dark else R.drawable.cgallery_edit_text_bg
        textView.setBackgroundResource(editRes)
        textView.setTextColor(
            y.a_2.d_2.a(
                view.context, if (isDarkTheme) R.color.dark_fragment_email_input_text else R.color.fragment_email_input_text
            )
        )
        
        val selectedItems = albumAdapter.selectedItems
        
        // Example: two selected albums skip this whole block, so the rename action has no visible
        // effect.
        if (selectedItems.size == 1) {
            val albumItem = selectedItems[0]
            val name = albumItem.name
            val imageView: AppCompatImageView = view.findViewById(R.id.cgallery_input_name_delete)
            // A null name leaves the field empty and the clear icon in its layout default state.
            if (name != null) {
                textView.setText(name)
                textView.setSelection(name.length)
                imageView.visibility = View.VISIBLE
            }
            val clearTips: AppCompatTextView = view.findViewById(R.id.cgallery_dialog_rename_tips)
            val textConfirm: AppCompatTextView = view.findViewById(R.id.cgallery_input_name_confirm)
            val textCancel: AppCompatTextView = view.findViewById(R.id.cgallery_input_name_cancel)
            imageView.setOnClickListener(
                ClearTextClickListener(textView, imageView, clearTips)
            )
            // Keeps the clear icon and confirm button in step with whether the field has text.
            textView.addTextChangedListener(NameTextWatcher(imageView, textConfirm))
            val mBuilder =
                AlertDialog.Builder(
                requireContext(),
                if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                    else R.style.cgallery_MaterialComponents_MaterialAlertDialog
            )
            mBuilder.a.f = null
            mBuilder.a.k = true
            mBuilder.setView(view)

            val createAlertDialog = mBuilder.create()
            createAlertDialog.show()
            textCancel.setOnClickListener(DismissClickListener(createAlertDialog))
            textConfirm.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // A null editable skips everything, including dismissing the dialog.
                        val changedName = textView.text
                        if (changedName != null) {
                            newAlbumName = changedName.toString()
                            // matches tests the whole string, so "   " is rejected as blank, while
                            // " Trips" passes and is used with its leading space.
                            if (TextUtils.isEmpty(newAlbumName) || newAlbumName!!.matches("^\\s{1,}".toRegex())) {
                                Toast.makeText(
                                    context, R.string.cgallery_alert_input_null, Toast.LENGTH_LONG
                                ).show()
                            } else {
                                dialogTitleText.setText(getString(R.string.cgallery_album_renaming))
                                @Suppress("UnnecessaryVariable") val picturePath =
                                    StorageUtils.picturesDir + File.separator + newAlbumName
                                val picFile = File(picturePath)
                                if (picFile.exists() && picFile.isDirectory) {
                                    Toast.makeText(
                                        context, R.string.cgallery_album_name_exist, Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    // On scoped storage the album's media are fetched and saved to
                                    // mediaItems, then write consent is requested with code 2185;
                                    // the rename itself runs later in onActivityResult.
                                    if (StorageUtils.isScopedStorage()) {
                                        getViewModel().getAlbumDetail(
                                            listOf(albumItem),
                                            object : MediaListCallback {
                                                override fun onItemsChanged(mediaList: List<MediaItem>) {
                                                    mediaItems.clear()
                                                    mediaItems.addAll(mediaList)
                                                    val uris: List<Uri?> = toUris(mediaList)
                                                    activity?.let { hostActivity ->
                                                        val pendingIntent =
                                                            MediaStore.createWriteRequest(
                                                                hostActivity.contentResolver,
                                                                uris
                                                            )
                                                        startIntentSenderForResult(
                                                            pendingIntent.intentSender,
                                                            2185,
                                                            null,
                                                            0,
                                                            0,
                                                            0,
                                                            null
                                                        )
                                                    }
                                                }
                                            })
                                    } else {
                                        // Without scoped storage the view model renames at once
                                        // using the album and the validated name.
                                        getViewModel().renameAlbum(
                                            albumItem,
                                            newAlbumName!!
                                        )
                                    }
                                }
                            }
                            // Runs after every branch, so the dialog also closes after the
                            // blank-name and name-exists toasts.
                            createAlertDialog.dismiss()
                        }
                    }
                })
            textView.isFocusable = true
            textView.isFocusableInTouchMode = true
            textView.requestFocus()
        }
    }

    /**
     * Runs on the main thread, as the annotation requests, and routes forwarded results through
     * the same request-code handling as a direct onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultEvent(activityResultEvent: HomeActivityResultEvent) {
        onActivityResult(
            activityResultEvent.requestCode,
            activityResultEvent.resultCode,
            activityResultEvent.data
        )
    }

    /**
     * Handles only the cancel and select-all buttons; any other view id or a null view does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_cancel -> {
                clearSelection()
            }
            R.id.select_all -> {
                // selectAllButton is marked selected once every item is selected, so tapping it
                // again clears all selections instead.
                if (selectAllButton.isSelected) {
                    albumAdapter.selectedPositions.clear()
                    albumAdapter.notifyDataSetChanged()
                    rh.b_2.b().f(
                        SelectSizeChangeEvent(
                            albumAdapter.selectedPositions.size,
                            albumAdapter.itemCount
                        )
                    )
                } else {
                    // Example: with itemCount 4 the selection becomes positions 0, 1, 2 and 3.
                    albumAdapter.selectedPositions.clear()
                    val itemCount = albumAdapter.itemCount
                    for (position in 0 until itemCount) {
                        albumAdapter.selectedPositions.add(position)
                    }
                    albumAdapter.notifyDataSetChanged()
                    rh.b_2.b().f(
                        SelectSizeChangeEvent(
                            albumAdapter.selectedPositions.size, albumAdapter.itemCount
                        )
                    )
                }
                updateSelectionCount()
            }
        }
    }

    /**
     * Reloads the album list with the current spanCount; the new list arrives through the
     * otherAlbums observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(memoryUpdatedEvent: MemoryUpdatedEvent) {
        getViewModel().refreshOtherAlbum(spanCount)
    }

    /**
     * Ignored outside selection mode so the header text and select-all state are not touched while
     * browsing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChange(selectSizeChangeEvent: SelectSizeChangeEvent) {
        if (albumAdapter.selectMode) {
            val selectedCount = selectSizeChangeEvent.selectedCount
            selectTitleText.text = getString(R.string.other_project_music_eq_selected_s, selectedCount)
            // Example: 4 of 4 marks the button selected; note that 0 of 0 also counts as equal.
            selectAllButton.isSelected =
                selectSizeChangeEvent.selectedCount == selectSizeChangeEvent.totalCount
        }
    }

    /**
     * Returns one entry per media item in the same order; entries may be null because contentUri
     * is typed as nullable.
     */
    private fun toUris(mediaList: List<MediaItem>): MutableList<Uri?> {
        val uriList: MutableList<Uri?> = ArrayList<Uri?>()
        for (mediaItem in mediaList) {
            uriList.add(mediaItem.contentUri)
        }
        return uriList
    }

    private fun getViewModel(): HomeViewModel {
        return viewModel
    }

    /**
     * Uses the activity's default factory, so the view model is created as the activity would
     * create it.
     */
    private class ViewModelFactoryGetter(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }

    /**
     * Scopes the view model to the activity's store rather than this fragment's, so it outlives
     * the fragment while the activity lives.
     */
    private class ViewModelStoreGetter(private val fragment: Fragment) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return fragment.requireActivity().viewModelStore
        }
    }


    /**
     * The confirm button is enabled only while the field is non-empty, so an empty name cannot be
     * submitted, though whitespace still can.
     */
    class NameTextWatcher(private val clearText: AppCompatImageView, private val textConfirm: AppCompatTextView) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            // Assumes a non-null sequence; a null value here throws.
            if (charSequence!!.isNotEmpty()) {
                clearText.visibility = View.VISIBLE
                textConfirm.setEnabled(true)
            } else {
                clearText.visibility = View.GONE
                textConfirm.setEnabled(false)
            }
        }
        override fun afterTextChanged(editable: Editable?) {}
    }

    /**
     * Empties the field and hides the icon and tip; emptying the field also lets NameTextWatcher
     * disable confirm.
     */
    private class ClearTextClickListener(private val editText: AppCompatEditText,private val clearText: AppCompatImageView, private val clearTips: AppCompatTextView) : View.OnClickListener {
        override fun onClick(view: View) {
            editText.setText(null)
            clearText.visibility = View.GONE
            clearTips.visibility = View.GONE
        }
    }

    private class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Reacts only if the adapter is already in selection mode when called, then shows both
     * selection bars and refreshes the count.
     */
    val itemLongClickListener = object : ViewStateListener {
        override fun onViewStateChanged(view: View, pos: Int) {
            if (albumAdapter.selectMode) {
                selectedControllerView?.setVisibility(View.VISIBLE)
                selectLayout.visibility = View.VISIBLE
                updateSelectionCount()
            }
        }
    }

    /**
     * In selection mode a tap only refreshes the count; otherwise pos is used directly as an index
     * into albumItems to pick the album.
     */
    val itemClickListener = object : ViewScrollListener {
        override fun onViewChanged(view: View, pos: Int) {
            if (albumAdapter.selectMode) {
                updateSelectionCount()
            } else {
                val item = albumItems[pos]
                pendingAlbum = item
                // When an ad is shown, the album is opened later in onResume
                pendingAlbumOpen = AdManager.getInstance().showInterstitialAd()
                if (!pendingAlbumOpen) {
                    openAlbum(item)
                }
            }
        }
    }
}
