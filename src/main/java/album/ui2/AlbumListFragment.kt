/*
 * Shows the albums that a HomeViewModel refresh publishes in a three-column grid, and stacks
 * detail, private-PIN and recycle-bin screens over it in child_fragment_container. Data flows one
 * way: reloadData asks the view model for a refresh, and the otherAlbums observer copies the
 * result into the list the adapter already holds. A MemoryUpdatedEvent triggers the same refresh
 * while the fragment is started. A long press enters selection mode and shows the bottom bar,
 * whose delete and rename callbacks act through the view model directly. On scoped storage they
 * first send a system consent request, and its result comes back through onActivityResult before
 * the selection is reset.
 */
package album.ui2

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast
import app.appbar.MediaListCallback
import app.storage.StorageUtils
import com.fenvaro.photos.gallery.common.widget.SelectedControllerView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import album.ui.AlbumListAdapter
import app.appbar.ActionModeListener
import app.appbar.OnCreateAlbumListener
import app.appbar.ViewScrollListener
import app.appbar.ViewStateListener
import app.event.MemoryUpdatedEvent
import app.event.SelectModeEvent
import app.event.SelectSizeChangeEvent
import app.gallery.viewmodel.HomeViewModel
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.gallery3.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.internal.Ref

/**
 * The albums tab: the create-album row, the album grid and, at the bottom, the entries of the
 * private album and the recently deleted items. A long press starts selecting albums.
 */
class AlbumListFragment : Fragment(), OnCreateAlbumListener, ActionModeListener, SelectedControllerView.ControllerCallback {
    private val viewModel: HomeViewModel by activityViewModels()
    private lateinit var recyclerView: RecyclerView
    private var adapter: AlbumListAdapter? = null
    /**
     * The adapter is built on this same list, so it is refilled in place rather than replaced; a
     * new list would leave the adapter showing stale rows.
     */
    private val albums = ArrayList<AlbumItem>()
    /**
     * Chooses the refresh mode in reloadData; it comes from the "args-contain-private" argument
     * and is true when the arguments or that key are missing.
     */
    private var containsPrivate = true
    var selectedController: SelectedControllerView? = null
    /**
     * Set when a rename is confirmed and read again in onActivityResult, because on scoped storage
     * the rename only runs after the write request comes back.
     */
    private var newAlbumName: String? = null
    /**
     * The media of the album being renamed, kept between the write request and its result;
     * onActivityResult renames only when this is non-empty.
     */
    private val mediaItems = ArrayList<MediaItem>()

    /**
     * A position the adapter has no item for is ignored, and in selection mode a tap opens nothing
     * here.
     */
    private val itemClickListener = ViewScrollListener { _, position ->
        val album = adapter?.getItem(position) ?: return@ViewScrollListener
        if (adapter?.isSelectionMode != true) {
            openAlbum(album)
        }
    }

    /**
     * Serves as the long-press hook; both parameters are ignored, so any call enters selection
     * mode: other screens learn it through SelectModeEvent(true) and the bottom bar becomes
     * visible.
     */
    private val itemLongClickListener = object : ViewStateListener {
        override fun onViewStateChanged(appBarLayout: View?, state: Int) {
            EventBus.getDefault().post(SelectModeEvent(true))
            selectedController?.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        containsPrivate = arguments?.getBoolean("args-contain-private", true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_album_list, container, false)
        recyclerView = view.findViewById(R.id.cgallery_album_recycler_view)
        selectedController = view.findViewById(R.id.selected_controller_view)
        // The bottom bar calls back into this fragment's onDelete and onRename, with rename mode
        // switched on for it.
        selectedController?.mCallback = this
        selectedController?.setRenameMode(true)
        val albumAdapter = AlbumListAdapter(albums, itemClickListener, itemLongClickListener, this, this)
        val layoutManager = GridLayoutManager(requireContext(), 3)
        // Span sizes come from the adapter's own lookup, so how many of the 3 columns each item
        // takes is decided there.
        layoutManager.spanSizeLookup = albumAdapter.SpanSizeLookup()
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = albumAdapter
        adapter = albumAdapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to viewLifecycleOwner so the observer goes away with the view and a recreated view
        // does not stack a second one.
        viewModel.otherAlbums.observe(viewLifecycleOwner) { list ->
            albums.clear()
            albums.addAll(list)
            adapter?.notifyDataSetChanged()
        }
        // Requests a fresh list each time the view is created, since events are only received
        // between onStart and onStop.
        reloadData()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so a MemoryUpdatedEvent posted while the
        // fragment is stopped is not seen here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        reloadData()
    }

    private fun reloadData() {
        viewModel.refreshOtherAlbum(if (containsPrivate) MODE_WITH_PRIVATE else MODE_WITHOUT_PRIVATE)
    }

    /** Opens [album] in the album detail screen. */
    fun openAlbum(album: AlbumItem) {
        val activity = activity ?: return
        // The arguments are copied into a new Bundle so the detail screen gets its own; with no
        // arguments it gets null.
        val fragment = AlbumDetailFragment.newInstance(arguments?.let { Bundle(it) }, album, false)
        // Using add instead of replace keeps this list under the detail screen, and the back stack
        // entry lets back return to it.
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.child_fragment_container, fragment, "AlbumDetailFragment")
            .addToBackStack("AlbumDetailFragment")
            .commit()
    }

    fun isSelectionMode(): Boolean = adapter?.isSelectionMode == true

    fun hasBottomBar(): Boolean = selectedController != null

    /**
     * Returns the list to plain mode: clears the flag and every selected position, redraws, hides
     * the bottom bar and posts SelectModeEvent(false); onActivityResult calls it after a trash or
     * rename request succeeds.
     */
    fun resetSelectionMode() {
        val albumAdapter = adapter ?: return
        albumAdapter.isSelectionMode = false
        albumAdapter.selectedPositions.clear()
        albumAdapter.notifyDataSetChanged()
        selectedController?.visibility = View.GONE
        EventBus.getDefault().post(SelectModeEvent(false))
    }

    fun selectAllAlbums() {
        val albumAdapter = adapter ?: return
        albumAdapter.selectedPositions.clear()
        for (i in 0 until albumAdapter.itemCount) {
            val item = albumAdapter.getItem(i)
            // Only positions after the header are selectable; null items and items whose type is
            // 5, 8 or 9 are skipped.
            if (i > albumAdapter.headerPosition && item != null && item.type != 5 && item.type != 8 && item.type != 9) {
                albumAdapter.selectedPositions.add(i)
            }
        }
        albumAdapter.notifyDataSetChanged()
        // Posts the selected count against the adapter's selectable count, so with four selectable
        // albums all chosen listeners receive 4 and 4.
        EventBus.getDefault().post(SelectSizeChangeEvent(albumAdapter.selectedPositions.size, albumAdapter.countSelectableItems()))
    }

    fun clearSelection() {
        val albumAdapter = adapter ?: return
        albumAdapter.selectedPositions.clear()
        albumAdapter.notifyDataSetChanged()
        // Posts zero selected against the same selectable total.
        EventBus.getDefault().post(SelectSizeChangeEvent(0, albumAdapter.countSelectableItems()))
    }

    /** The create-album row: asks for the name, then the picker chooses the media. */
    override fun onCreateAlbum() {
        val context = context ?: return
        val view = LayoutInflater.from(context).inflate(R.layout.cgallery_dialog_rename_layout, null)
        val nameInput = view.findViewById<AppCompatEditText>(R.id.cgallery_dialog_rename_edit)
        val dialog = AlertDialog.Builder(context).setView(view).create()
        view.findViewById<View>(R.id.cgallery_input_name_confirm)
            .setOnClickListener(CreateAlbumClickListener(this, nameInput, Ref.ObjectRef<String?>(), dialog))
        view.findViewById<View>(R.id.cgallery_input_name_cancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** The private album entry. */
    override fun onEnter() {
        val activity = activity ?: return
        // The PIN screen is created from its class name through the fragment factory, using the
        // activity's class loader.
        val fragment = parentFragmentManager.fragmentFactory.instantiate(activity.classLoader, PRIVATE_PIN_FRAGMENT)
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.child_fragment_container, fragment, "PrivatePinFragment")
            .addToBackStack("PrivatePinFragment")
            .commit()
    }

    /** The recently deleted entry: the recycle bin. */
    override fun onExit() {
        val activity = activity ?: return
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.child_fragment_container, RecycleBinFragment(), "RecycleBinFragment")
            .addToBackStack("RecycleBinFragment")
            .commit()
    }

    /** Deletes the selected albums: their media go to the recycle bin (the system's trash on API 30+). */
    override fun onDelete() {
        val selected = adapter?.selectedItems ?: return
        // An empty selection ends here without showing a dialog.
        if (selected.isEmpty()) return
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.cgallery_if_deleteIt)
            .setNegativeButton(R.string.cgallery_cancel, null)
            .setPositiveButton(R.string.cgallery_delete) { _, _ ->
                viewModel.getAlbumDetail(selected.toMutableList(), object : MediaListCallback {
                    override fun onItemsChanged(mediaList: List<MediaItem>) {
                        if (mediaList.isEmpty()) return
                        if (StorageUtils.isScopedStorage()) {
                            // On scoped storage the media go to the system trash through a consent
                            // request (true marks them as trashed); the user's answer arrives in
                            // onActivityResult with code 2184.
                            val request = MediaStore.createTrashRequest(requireActivity().contentResolver, toUris(mediaList), true)
                            startIntentSenderForResult(request.intentSender, 2184, null, 0, 0, 0, null)
                        } else {
                            // Otherwise the view model moves a copy of the list into the recycle
                            // bin directly.
                            viewModel.moveToRecycleBin(ArrayList(mediaList))
                        }
                    }
                })
            }
            .create().show()
    }

    /** Renames the one selected album; a blank name or the name of an existing album is refused. */
    override fun onRename() {
        val selected = adapter?.selectedItems ?: return
        // Rename needs exactly one selected album; zero or several do nothing.
        if (selected.size != 1) return
        val albumItem = selected[0]
        val view = LayoutInflater.from(context).inflate(R.layout.cgallery_dialog_rename_layout, null)
        view.findViewById<TextView>(R.id.cgallery_dialog_rename_title).setText(R.string.cgallery_rename)
        val textView = view.findViewById<AppCompatEditText>(R.id.cgallery_dialog_rename_edit)
        textView.setText(albumItem.name)
        val dialog = AlertDialog.Builder(requireContext()).setView(view).create()
        view.findViewById<View>(R.id.cgallery_input_name_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.cgallery_input_name_confirm).setOnClickListener {
            newAlbumName = textView.text?.toString()
            // matches needs the whole text to match, so only text made entirely of whitespace is
            // refused: "  " is refused, " Trips" passes.
            if (TextUtils.isEmpty(newAlbumName) || newAlbumName!!.matches("^\\s{1,}".toRegex())) {
                Toast.makeText(context, R.string.cgallery_alert_input_null, Toast.LENGTH_LONG).show()
            } else if (File(StorageUtils.picturesDir + File.separator + newAlbumName).isDirectory) {
                Toast.makeText(context, R.string.cgallery_album_name_exist, Toast.LENGTH_LONG).show()
            } else if (StorageUtils.isScopedStorage()) {
                // On scoped storage the album's media are kept in mediaItems and the system is
                // asked for write access; the rename itself runs in onActivityResult once code
                // 2185 returns with RESULT_OK.
                viewModel.getAlbumDetail(mutableListOf(albumItem), object : MediaListCallback {
                    override fun onItemsChanged(mediaList: List<MediaItem>) {
                        mediaItems.clear()
                        mediaItems.addAll(mediaList)
                        val request = MediaStore.createWriteRequest(requireActivity().contentResolver, toUris(mediaList))
                        startIntentSenderForResult(request.intentSender, 2185, null, 0, 0, 0, null)
                    }
                })
            } else {
                // Without scoped storage the view model renames the album directly.
                viewModel.renameAlbum(albumItem, newAlbumName!!)
            }
            // Runs after every branch, so the dialog also closes after a refusal toast.
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2184: trash request, 2185: write request for renaming
        if (Activity.RESULT_OK == resultCode) {
            if (2184 == requestCode) {
                resetSelectionMode()
            } else if (2185 == requestCode && newAlbumName != null && mediaItems.isNotEmpty()) {
                // Passes a copy of mediaItems, so the view model does not share this fragment's
                // list.
                viewModel.renameAlbumAfterAndroidR(newAlbumName!!, ArrayList(mediaItems))
                resetSelectionMode()
            }
        }
    }

    /**
     * Items without a content URI are dropped, so a request can cover fewer files than mediaList
     * holds.
     */
    private fun toUris(mediaList: List<MediaItem>): List<Uri> = mediaList.mapNotNull { it.getContentUri() }

    override fun onShare() {}

    override fun edit() {}

    override fun onFavorite(favorite: Boolean) {}

    override fun onMore(anchor: View) {}

    companion object {
        /** Album list of the tab: all albums, the private entry and the recycle bin. */
        const val MODE_WITH_PRIVATE = 10
        /**
         * Passed to refreshOtherAlbum when containsPrivate is false.
         */
        const val MODE_WITHOUT_PRIVATE = 8
        /**
         * Class name handed to the fragment factory in onEnter.
         */
        const val PRIVATE_PIN_FRAGMENT = "app.emailui.PrivatePinFragment"

        @JvmStatic
        fun newInstance(args: Bundle?): AlbumListFragment {
            val fragment = AlbumListFragment()
            // The Bundle is stored as given; onCreate reads "args-contain-private" from it.
            fragment.arguments = args
            return fragment
        }
    }
}
