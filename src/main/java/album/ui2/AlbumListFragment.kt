package album.ui2

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import album.ui.AlbumAdapter2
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
class AlbumListFragment : Fragment(), OnCreateAlbumListener, ActionModeListener {
    private val viewModel: HomeViewModel by activityViewModels()
    private lateinit var recyclerView: RecyclerView
    private var adapter: AlbumAdapter2? = null
    private val albums = ArrayList<AlbumItem>()
    private var containsPrivate = true

    private val itemClickListener = ViewScrollListener { _, position ->
        val album = adapter?.getItem(position) ?: return@ViewScrollListener
        if (adapter?.isSelectionMode != true) {
            openAlbum(album)
        }
    }

    private val itemLongClickListener = object : ViewStateListener {
        override fun onViewStateChanged(appBarLayout: View?, state: Int) {
            EventBus.getDefault().post(SelectModeEvent(true))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        containsPrivate = arguments?.getBoolean("args-contain-private", true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_album_list, container, false)
        recyclerView = view.findViewById(R.id.cgallery_album_recycler_view)
        val albumAdapter = AlbumAdapter2(albums, itemClickListener, itemLongClickListener, this, this)
        val layoutManager = GridLayoutManager(requireContext(), 3)
        layoutManager.spanSizeLookup = albumAdapter.SpanSizeLookup()
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = albumAdapter
        adapter = albumAdapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.otherAlbums.observe(viewLifecycleOwner) { list ->
            albums.clear()
            albums.addAll(list)
            adapter?.notifyDataSetChanged()
        }
        reloadData()
    }

    override fun onStart() {
        super.onStart()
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
        val fragment = AlbumDetailFragment.newInstance(arguments?.let { Bundle(it) }, album, false)
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.child_fragment_container, fragment, "AlbumDetailFragment")
            .addToBackStack("AlbumDetailFragment")
            .commit()
    }

    fun isSelectionMode(): Boolean = adapter?.isSelectionMode == true

    fun resetSelectionMode() {
        val albumAdapter = adapter ?: return
        albumAdapter.isSelectionMode = false
        albumAdapter.selectedPositions.clear()
        albumAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(SelectModeEvent(false))
    }

    fun selectAllAlbums() {
        val albumAdapter = adapter ?: return
        albumAdapter.selectedPositions.clear()
        for (i in 0 until albumAdapter.itemCount) {
            val item = albumAdapter.getItem(i)
            if (i > albumAdapter.headerPosition && item != null && item.type != 5 && item.type != 8 && item.type != 9) {
                albumAdapter.selectedPositions.add(i)
            }
        }
        albumAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(SelectSizeChangeEvent(albumAdapter.selectedPositions.size, albumAdapter.countSelectableItems()))
    }

    fun clearSelection() {
        val albumAdapter = adapter ?: return
        albumAdapter.selectedPositions.clear()
        albumAdapter.notifyDataSetChanged()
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

    companion object {
        /** Album list of the tab: all albums, the private entry and the recycle bin. */
        const val MODE_WITH_PRIVATE = 10
        const val MODE_WITHOUT_PRIVATE = 8
        const val PRIVATE_PIN_FRAGMENT = "app.emailui.PrivatePinFragment"

        @JvmStatic
        fun newInstance(args: Bundle?): AlbumListFragment {
            val fragment = AlbumListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
