/*
 * Shows a media grid for picking, always in select mode, and mirrors its selection into a parent
 * fragment that implements SelectItemCallback. newInstance packs the optional media type, album
 * and maximum count into arguments that onCreate reads back. reloadData loads either the album's
 * children or the general list through a PickerViewModel shared with the activity. The initData
 * observer then marks the items the parent already holds as selected before handing the list to
 * the adapter.
 */
package app.gallery.picker

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import app.gallery.grid.MediaListFragment
import app.gallery.viewmodel.PickerViewModel
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.launch

class MediaPickerFragment : MediaListFragment<MediaItem>() {

    companion object {
        const val MEDIA_TYPE = "media_type"
        const val ALBUM = "album"
        const val MAX_SELECT_COUNT = "max_select_count"

        /**
         * Media type used when none was passed in the arguments.
         */
        const val NO_VALUE = 0

        /**
         * Null values are left out of the bundle, so the containsKey checks in onCreate keep the
         * field defaults.
         */
        fun newInstance(
            mediaType: Int?,
            album: AlbumItem?,
            maxSelectCount: Int?
        ): MediaPickerFragment {

            val fragment = MediaPickerFragment()

            val args = Bundle()
            mediaType?.let {
                args.putInt(MEDIA_TYPE, mediaType)
            }
            album?.let {
                args.putParcelable(ALBUM, album)
            }
            maxSelectCount?.let {
                args.putInt(MAX_SELECT_COUNT, maxSelectCount)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var mediaType: Int = NO_VALUE
    private var album: AlbumItem? = null
    /**
     * Scoped to the activity, so every fragment in it reads and loads the same select list.
     */
    val viewModel2: PickerViewModel by activityViewModels()

    private var selectCallback: SelectItemCallback? = null

    /**
     * Stays null when no maximum was passed; supportsDragSelect also depends on it.
     */
    private var maxSelectCount: Int? = null


    override fun getMaxSelectCount(): Int? {
        return this.maxSelectCount
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is set only when the parent fragment implements the interface; without it,
        // selection changes are not reported and nothing is preselected.
        parentFragment?.run {
            if (this is SelectItemCallback) {
                selectCallback = this
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            if (args.containsKey(MEDIA_TYPE)) {
                mediaType = args.getInt(MEDIA_TYPE, NO_VALUE)
            }
            if (args.containsKey(ALBUM)) {
                album = args.getParcelable(ALBUM)
            }
            if (args.containsKey(MAX_SELECT_COUNT)) {
                maxSelectCount = args.getInt(MAX_SELECT_COUNT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mediaAdapter.setSelectMode(true)
    }

    override fun supportsDragSelect(): Boolean {
        // With a maximum, drag selection needs more than one slot: 1 gives false, 9 gives true.
        // Without one, it is on unless the runtime class's simple name is "AlbumMediaFragment".
        return if (maxSelectCount != null) {
            maxSelectCount!! > 1
        } else {
            javaClass.simpleName != "AlbumMediaFragment"
        }
    }

    override fun initData() {
        /**
         * 标记所有选中
         */
        viewModel2.selectList.observe(this.viewLifecycleOwner) { mediaItems ->
            mediaItems?.let {
                // The empty-state layout shows only while the list is empty.
                noPhotosLayout.visibility =
                    if (mediaItems.isEmpty()) View.VISIBLE else View.GONE
                // Selection is rebuilt from the parent on each emission: if the parent holds X and
                // Y and the new list is [A, Y], selectedItems becomes X, Y and selectedPositions
                // {1}.
                selectedPositions.clear()
                selectedItems.clear()
                if (selectCallback != null) {
                    selectedItems.addAll(selectCallback!!.getSelectedItems())
                    for (selected in selectedItems) {
                        val index = mediaItems.indexOf(selected)
                        if (index >= 0) {
                            selectedPositions.add(index)
                        }
                    }
                }
                mediaAdapter.setItems(mediaItems)
            }
        }
    }

    override fun onItemSelectionChanged(mediaItem: MediaItem, selected: Boolean) {
        if (selectCallback != null) {
            if (selected) {
                selectCallback!!.onItemSelected(mediaItem)
            } else {
                selectCallback!!.onItemDeselected(mediaItem)
            }
        }
    }

    override fun getSelectedMediaItems(): MutableList<MediaItem> {
        return selectedItems
    }

    override fun reloadData() {
        // An album argument loads that album's children; otherwise the general select list is
        // loaded. Both branches do nothing while the repository is loading.
        album?.let {
            if (!viewModel2.repository.isLoading()) {
                viewModel2.viewModelScope.launch {
                    viewModel2.loadAlbumChildren(
                        it,
                        mediaType
                    )
                }
            }
        } ?: let {
            if (!viewModel2.repository.isLoading()) {
                viewModel2.viewModelScope.launch {
                    viewModel2.loadSelectList(
                        mediaType
                    )
                }
            }
        }
    }

    /**
     * Overridden with an empty body, so no selection bar is shown here.
     */
    override fun showSelectionBar() {

    }

    /**
     * Does nothing once detached from the activity; otherwise it unmarks the item's row without
     * refreshing it (update is false) and then drops the item from selectedItems.
     */
    fun removeMediaItem(mediaItem: MediaItem) {
        if (activity != null) {
            val index = viewModel2.selectList.value?.indexOf(mediaItem) ?: -1
            if (index >= 0) {
                setItemSelected(index, selected = false, update = false)
            }
            selectedItems.remove(mediaItem)
        }
    }

    override fun showsToolbar(): Boolean = false

    /**
     * 是否支持共享元素动画
     */
    override fun supportsSharedElements(): Boolean {
        return false
    }
}
