/*
 * Shows the device's albums in a grid so the user can pick one album, or pick media to copy or
 * move into a new album. Album rows come from the shared PickerViewModel through an observer into
 * albumItems, which the adapter reads directly. Tapping an album either returns it to the calling
 * activity or pushes a MediaPickerFragment child. That child reports picks back through the
 * selection callbacks into selectedItems. The confirm button then offers copy or move, and the
 * view model reports progress through onStart, onProgress and onComplete. The progress views used
 * by those callbacks only exist after the confirm button has built the progress dialog.
 */
package app.gallery.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import album.ui.AlbumAdapter
import app.appbar.ViewScrollListener
import app.event.MemoryUpdatedEvent
import app.gallery.data.AlbumClickListener
import app.gallery.viewmodel.PickerViewModel
import app.layout.GridSpacingDecoration
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import app.storage.StorageUtils

import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import java.lang.ref.WeakReference

/**
 * One instance serves as the adapter's album click listener, the views' click listener and the
 * selection and progress callback; the same object is passed to the view model's copy and move
 * calls, which report back through onStart, onProgress and onComplete.
 */
class MultiPickerFragment : Fragment(), ViewScrollListener, View.OnClickListener, SelectItemCallback,
    AlbumClickListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var backButton: AppCompatImageView
    private lateinit var confirmButton: AppCompatTextView
    private lateinit var tipsText: AppCompatTextView
    private lateinit var titleText: AppCompatTextView
    private lateinit var albumPickerTitle: AppCompatTextView
    private lateinit var progressBar: ProgressBar
    private lateinit var dialogTitle: TextView
    private lateinit var dialogCount: TextView
    private lateinit var dialogView: View
    /**
     * The adapter is built on this exact list, so updates must mutate it in place and then notify
     * the adapter; assigning a new list would leave the adapter showing stale rows.
     */
    private val albumItems: MutableList<AlbumItem> = mutableListOf()
    private val TAG_MAIN2ALBUM_CHILDREN = "main2AlbumChildren"
    /**
     * Built on the first confirm press and then reused; onStart, onProgress and onComplete all
     * reach it, and the first two force-unwrap it.
     */
    private var progressDialog: AlertDialog? = null
    private val viewModel: PickerViewModel by activityViewModels()

    /**
     * Filled and emptied by the selection callbacks and handed as the live list to the copy and
     * move calls and to getSelectedItems.
     */
    private var selectedItems: MutableList<MediaItem> = arrayListOf()
    private val adapter: AlbumAdapter = AlbumAdapter(albumItems, this, 0)
    /**
     * Matched in onActivityResult to recognise the answer to the media write request launched from
     * the move choice.
     */
    private val REQUEST_CODE_WRITE_REQUEST = 134
    /**
     * Holds the selection as it stood when the write request's URIs were built.
     */
    private val movedItems: MutableList<MediaItem> = arrayListOf()
    /**
     * Set by onStart and read by onProgress for the "count/total" text and the dismiss check.
     */
    private var totalCount: Int = 0
    private var mediaType: Int? = null
    private var createAlbumName: String? = null
    private var supportMovies: Boolean = true
    /**
     * Only the write request code is handled. When the user grants access and an album name
     * exists, the move starts with the current selectedItems; a denied or cancelled request does
     * nothing more.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_WRITE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    createAlbumName?.apply {
                        viewModel.moveToNewAlbum(this, selectedItems, this@MultiPickerFragment)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With an arguments bundle, mediaType is always non-null (default 0) and a missing
        // "supportMoviesDir" key reads as false; the field defaults only apply when there are no
        // arguments.
        arguments?.apply {
            mediaType = getInt("mediaType", 0)
            createAlbumName = getString("createAlbumName")
            supportMovies = getBoolean("supportMoviesDir")
        }

        // Tying the callback to this fragment removes it with the fragment. With a child media
        // picker on the stack, back pops it and restores the cancel icon and the select-photo
        // title.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (childFragmentManager.fragments.size > 0) {
                        childFragmentManager.popBackStack()
                        backButton.context.apply {
                            val isDark = isDarkMode(this)
                            backButton.setImageResource(if (isDark) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
                            titleText.text =
                                this@MultiPickerFragment.getString(R.string.cgallery_multi_picker_select_photo)
                        }

                    } else {
                        // Disabling first matters: onBackPressed goes through the same dispatcher,
                        // and an enabled callback would receive it again instead of letting the
                        // activity handle it.
                        this.isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            },
        )
    }

    /**
     * Assigns the lateinit views that onViewCreated and the click handlers use, and themes the
     * backgrounds and text colours for light or dark mode.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_cgallery_picker, container, false)
        // Each isDarkMode call also re-points the shared theme checker at the context it is given.
        view.context.apply {
            val isDark = isDarkMode(this)
            view.setBackgroundResource(if (isDark) R.color.dark_fragment_picker_bg else R.color.fragment_picker_bg)
            view.findViewById<ConstraintLayout>(R.id.picker_title_layout)
                .setBackgroundResource(if (isDark) R.color.dark_fragment_picker_title_bg else R.color.fragment_picker_title_bg)
        }
        recyclerView = view.findViewById(R.id.rv_media_list)
        backButton = view.findViewById(R.id.cgallery_multi_picker_back_btn)
        confirmButton = view.findViewById(R.id.cgallery_multi_picker_ok)
        tipsText = view.findViewById(R.id.cgallery_multi_picker_tips)

        tipsText.context.apply {
            val isDark = isDarkMode(this)
            tipsText.setTextColor(
                ContextCompat.getColor(this,
                    if (isDark) R.color.dark_fragment_picker_multi_tips else R.color.fragment_picker_multi_tips
                )
            )
        }

        titleText = view.findViewById(R.id.cgallery_multi_picker_title)
        titleText.setTextColor(
            ContextCompat.getColor(view.context,
                view.context.run {
                    val isDark = isDarkMode(this)
                    if (isDark) R.color.dark_fragment_picker_multi_title else R.color.fragment_picker_multi_title
                }
            )
        )
        albumPickerTitle = view.findViewById(R.id.cgallery_album_picker_title)
        albumPickerTitle.setTextColor(
            ContextCompat.getColor(view.context,
                view.context.run {
                    val isDark = isDarkMode(this)
                    if (isDark) R.color.dark_fragment_picker_title else R.color.fragment_picker_title
                }
            )
        )

        return view
    }

    override fun getSelectedItems(): List<MediaItem> {
        return selectedItems
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        backButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)

        recyclerView.setHasFixedSize(true)
        // Three albums per row.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)

        val spacingDecoration = GridSpacingDecoration(
            requireContext(),
            R.dimen.cgallery_album_magin_size,
            R.dimen.cgallery_album_magin_top,
            R.dimen.cgallery_album_magin_bottom
        )
        recyclerView.addItemDecoration(spacingDecoration)
        recyclerView.adapter = adapter

        // Observing with the view's lifecycle stops updates once the view is destroyed; each
        // emission replaces the whole list.
        viewModel.albumData.observe(viewLifecycleOwner, Observer { items ->
            albumItems.clear()
            albumItems.addAll(items)
            adapter.notifyDataSetChanged()
        })

        // When mediaType is null, 0 is passed in its place.
        mediaType?.apply {
            viewModel.loadAlbumData(3, this, supportMovies)
        } ?: viewModel.loadAlbumData(3, 0, supportMovies)

        backButton.context.apply {
            val isDark = isDarkMode(this)
            backButton.setImageResource(if (isDark) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
        }

        // With a target album name, the tips name that album and the title asks for photos.
        // Without one, the screen is a plain album picker: the album title shows, the photo title
        // and confirm button are hidden, and the back arrow replaces the cancel icon.
        createAlbumName?.apply {
            tipsText.text = getString((R.string.cgallery_multi_picker_select_tips), this)
            tipsText.isSelected = true

            titleText.text = getString((R.string.cgallery_multi_picker_select_photo))
            titleText.isSelected = true
        } ?: run {
            albumPickerTitle.visibility = View.VISIBLE
            titleText.visibility = View.GONE
            titleText.visibility = View.GONE
            confirmButton.visibility = View.GONE
            backButton.setImageResource(if (backButton.context.run {
                    val isDark = isDarkMode(this)
                    isDark
                }) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        }
    }

    /**
     * Looks up the album at position in albumItems, so a position outside the list throws.
     */
    override fun onViewChanged(item: View, position: Int) {
        var albumItem: AlbumItem = albumItems.get(position)
        var activity = activity
        // Only an activity started with the album-pick action gets the chosen AlbumItem back as a
        // result extra and is finished; every other case browses into the album.
        if ((activity != null) && (activity.intent != null) && (activity.intent.action == "cgallery.intent.action.ALBUM-PICK")) {
            val resultIntent = Intent()
            resultIntent.putExtra("key-result-pick-album", albumItem)
            activity?.setResult(Activity.RESULT_OK, resultIntent)
            activity?.finish()
        } else {
            val fragmentManager = childFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_fade_out,
                R.anim.abc_fade_in, R.anim.abc_shrink_fade_out_from_bottom
            )
            // The child goes into R.id.container above the album grid; the custom animations run
            // on entry and again when it is popped.
            transaction.add(
                R.id.container,
                mediaPicker(albumItem)
            )
            // Adding to the back stack is what lets the back button and the back callback remove
            // the child with popBackStack.
            transaction.addToBackStack(TAG_MAIN2ALBUM_CHILDREN)
            transaction.commit()
            context?.apply {
                titleText.text = albumItem.getDisplayName(this)
            }

            backButton.context.apply {
                val isDark = isDarkMode(this)
                backButton.setImageResource(if (isDark) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cgallery_multi_picker_back_btn -> {
                // Mirrors the back callback. With no child, onBackPressed goes through the
                // dispatcher to that callback, which then disables itself and lets the activity
                // close.
                if (childFragmentManager.fragments.size > 0) {
                    childFragmentManager.popBackStack()
                    backButton.context.apply {
                        val isDark = isDarkMode(this)
                        backButton.setImageResource(if (isDark) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
                        titleText.text =
                            this@MultiPickerFragment.getString((R.string.cgallery_multi_picker_select_photo))
                    }

                } else {
                    activity?.onBackPressed()
                }
            }

            R.id.cgallery_multi_picker_ok -> {
                // An empty selection does nothing; the selection callbacks keep the button's
                // enabled state in step with the list.
                if (selectedItems.size > 0) {

                    view!!.context.apply {
                        val isDark = isDarkMode(this)
                        // Built once and not shown here; onStart shows it for larger jobs.
                        // progressBar, dialogCount, dialogTitle and dialogView are assigned only
                        // inside this block, so the copy and move choices and the progress
                        // callbacks depend on it having run.
                        if (progressDialog == null) {
                            activity?.apply {
                                val isDark = isDarkMode(this)
                                var alertDialogBuilder = MaterialAlertDialogBuilder(this,
                                    isDark.run {
                                        if (this) {
                                            R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                                        } else {
                                            R.style.cgallery_MaterialComponents_MaterialAlertDialog
                                        }
                                    }
                                )
                                progressDialog = alertDialogBuilder.create().apply {
                                    setCancelable(false)
                                }

                                // The window is sized from the display, for example 1080 by 2400
                                // pixels gives 972 by 960.
                                val dm = DisplayMetrics()
                                val windowManager =
                                    this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                windowManager.defaultDisplay.getMetrics(dm)
                                val width = dm.widthPixels
                                val height = dm.heightPixels

                                val window = progressDialog!!.getWindow()
                                var lp: WindowManager.LayoutParams? = window!!.getAttributes()
                                window!!.setGravity(Gravity.CENTER)

                                lp!!.width = (width * 0.9).toInt()
                                lp!!.height = (height * 0.4).toInt()

                                // Inflated separately and set as the dialog's content in onStart,
                                // after show.
                                dialogView =
                                    LayoutInflater.from(context)
                                        .inflate(R.layout.cgallery_horizontal_progressbar, null)
                                progressBar = dialogView.findViewById(R.id.progress)
                                dialogCount = dialogView.findViewById(R.id.cgallery_deleting_count)
                                dialogTitle = dialogView.findViewById(R.id.cgallery_album_dialog_title)

                                    dialogTitle.setTextColor(
                                        ContextCompat.getColor(this,
                                            if (isDark) R.color.dark_dialog_message else R.color.dialog_message
                                        )
                                    )
                                    dialogCount.setTextColor(
                                        ContextCompat.getColor(this,
                                            if (isDark) R.color.dark_dialog_message else R.color.dialog_message
                                        )
                                    )

                            }
                        }
                        // A second dialog offers copy or move, with a custom title showing the
                        // same selection summary as the main tips text, plus a cancel button.
                        var builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(
                            requireContext(),
                            isDark.run {
                                if (this) {
                                    R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                                } else {
                                    R.style.cgallery_MaterialComponents_MaterialAlertDialog
                                }
                            }
                        )

                        val customTitle = LayoutInflater.from(context)
                            .inflate(R.layout.cgallery_create_album_dialog_title, null)
                        val dialogTips = customTitle.findViewById<AppCompatTextView>(
                            R.id.cgallery_create_album_dialog_tips
                        )

                        dialogTips.context.apply {
                            dialogTips.setTextColor(
                                ContextCompat.getColor(this,
                                    if (isDark) R.color.dark_fragment_media_subtitle else R.color.fragment_media_subtitle
                                )
                            )
                        }

                        dialogTips.setSelected(true)
                        updateTipsText(dialogTips)
                        builder.setCustomTitle(customTitle)

                        // The item order fixes the indexes checked below: 0 copies and 1 moves.
                        var items = arrayOf(getString((R.string.cgallery_copy)), getString(R.string.cgallery_move))
                        builder.setItems(
                            items
                        ) { dialog, which ->

                            when (which) {
                                // Copy starts in viewModelScope only when mediaTask is not already
                                // running, so a second choice does not start a second task.
                                0 -> {
                                    dialogTitle.setText(R.string.fenvaro_waiting_copying)
                                    createAlbumName?.apply {
                                        val albumName = this
                                        viewModel.apply {
                                            if (!mediaTask.isRunning) {
                                                viewModelScope.launch {
                                                    copyToNewAlbum(albumName, selectedItems, this@MultiPickerFragment)
                                                }
                                            }
                                        }
                                    }
                                }

                                // On scoped storage, moving first asks the user for write access
                                // to every selected item's content URI through
                                // MediaStore.createWriteRequest; the move then continues in
                                // onActivityResult. Otherwise the move starts at once.
                                1 -> {
                                    dialogTitle.setText(R.string.fenvaro_waiting_moving)
                                    createAlbumName?.apply {
                                        if (StorageUtils.isScopedStorage()) {

                                            movedItems.clear()
                                            movedItems.addAll(selectedItems)
                                            val uris = mutableListOf<Uri>()
                                            for (mediaItem in movedItems) {
                                                // The force-unwrap throws if any selected item has
                                                // no content URI.
                                                uris.add(mediaItem.getContentUri()!!)
                                            }
                                            activity?.apply {
                                                val writeRequest = MediaStore.createWriteRequest(
                                                    this.contentResolver,
                                                    uris
                                                )
                                                // Starting from the fragment routes the result to
                                                // this fragment's onActivityResult, under
                                                // REQUEST_CODE_WRITE_REQUEST.
                                                this@MultiPickerFragment.startIntentSenderForResult(
                                                    writeRequest.intentSender,
                                                    REQUEST_CODE_WRITE_REQUEST,
                                                    null,
                                                    0,
                                                    0,
                                                    0,
                                                    null
                                                )
                                            }

                                        } else {
                                            viewModel.moveToNewAlbum(
                                                this,
                                                selectedItems,
                                                this@MultiPickerFragment
                                            )
                                        }
                                    }
                                }

                            }
                        }
                        builder.setNegativeButton(R.string.cgallery_cancel, null)
                        builder.create().show()
                    }
                }
            }
        }
    }

    /**
     * Posting to a view runs the work on the main thread. It announces the change with
     * MemoryUpdatedEvent, closes any showing progress dialog and finishes the activity.
     */
    override fun onComplete() {
        recyclerView.post {
            EventBus.getDefault().post(MemoryUpdatedEvent())
            progressDialog?.apply {
                if (this.isShowing) {
                    this.dismiss()
                }
            }
            activity?.finish()
        }
    }

    /**
     * Adds without checking for duplicates, so a repeated call adds the item again; confirm
     * becomes enabled and the tips text is refreshed.
     */
    override fun onItemSelected(item: MediaItem) {
        item?.apply {
            selectedItems.add(item)
            confirmButton.setEnabled(true)
            updateTipsText(tipsText)
        }
    }

    /**
     * Removes the first equal item; confirm is disabled once the list is empty.
     */
    override fun onItemDeselected(item: MediaItem) {
        item?.apply {
            selectedItems.remove(item)
            confirmButton.setEnabled(selectedItems.size > 0)
            updateTipsText(tipsText)
        }
    }

    /**
     * The progress dialog is shown only for more than five items. For example, 6 shows "0/6" with
     * a bar of max 6, while 5 or fewer runs with no dialog. The content view is set after show.
     */
    override fun onStart(count: Int) {
        totalCount = count
        recyclerView.post {
            if (totalCount > 5) {
                progressBar.max = totalCount
                progressBar.progress = 0
                dialogCount.text = "0/" + totalCount
                progressDialog!!.show()
                progressDialog!!.setContentView(dialogView)
            }
        }
    }

    /**
     * Updates only while the dialog is showing, and dismisses it once count is within two of the
     * total. For example, with a total of 10, a count of 8 closes it.
     */
    override fun onProgress(count: Int) {
        recyclerView.post {
            if (progressDialog!!.isShowing) {
                progressBar.progress = count
                dialogCount.text = "$count/$totalCount"
                if (Math.abs(count - totalCount) <= 2) {
                    progressDialog!!.dismiss()
                }
            }
        }
    }

    // Points the shared theme state at the given context and tells whether the dark theme is active
    private fun isDarkMode(context: Context): Boolean {
        // The checker is a shared singleton. The first call creates it with the preferences as
        // callback and the stored "key_theme" mode, defaulting to -1; later calls only swap in the
        // new context. A weak reference keeps the checker from holding the context alive.
        val current = DarkModeChecker.INSTANCE
        if (current == null) {
            val checker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            checker.callback = preferences
            checker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            checker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = checker
        } else {
            current.contextRef = WeakReference(context)
        }
        return DarkModeChecker.INSTANCE!!.isDarkMode()
    }

    /**
     * Fills view with a selection summary. An empty selection gives the select tips with the album
     * name. Only videos or only images use singular or plural strings, for example 1 video gives
     * select_video and 3 images give select_images. A mix, for example 2 images and 1 video, gives
     * select_project with 3. Items that are neither images nor videos count toward neither, and if
     * every item is such, the text is left as it was.
     */
    private fun updateTipsText(view: TextView) {
        if (selectedItems.size == 0) {
            view.text =
                getString((R.string.cgallery_multi_picker_select_tips), createAlbumName)
        } else {
            var imageCount = 0
            var videoCount = 0
            for (mediaItem in selectedItems) {
                if (mediaItem is ImageItem) {
                    imageCount++
                } else if (mediaItem is VideoItem) {
                    videoCount++
                }
            }

            if (imageCount == 0 && videoCount != 0) {
                if (videoCount == 1) {
                    view.text = getString(
                        (R.string.cgallery_multi_picker_select_video),
                        videoCount,
                        createAlbumName
                    )
                } else {
                    view.text = getString(
                        (R.string.cgallery_multi_picker_select_videos),
                        videoCount,
                        createAlbumName
                    )
                }
            } else if (imageCount != 0 && videoCount == 0) {
                if (imageCount == 1) {
                    view.text = getString(
                        (R.string.cgallery_multi_picker_select_image),
                        imageCount,
                        createAlbumName
                    )
                } else {
                    view.text = getString(
                        (R.string.cgallery_multi_picker_select_images),
                        imageCount,
                        createAlbumName
                    )
                }
            } else if (imageCount != 0) {
                view.text = getString(
                    (R.string.cgallery_multi_picker_select_project),
                    selectedItems.size,
                    createAlbumName
                )
            }
        }
    }

    /** The media of [albumItem] to pick from. */
    private fun mediaPicker(albumItem: AlbumItem): Fragment {
        // Passes this fragment's mediaType and the tapped album on to the child picker.
        return MediaPickerFragment.newInstance(mediaType, albumItem, null)
    }
}
