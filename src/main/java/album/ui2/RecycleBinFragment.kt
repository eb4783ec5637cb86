/*
 * Shows recycle-bin media in the inherited grid and lets the user recover or permanently delete
 * the selected items. An observer on viewModel.recycleBinItems fills the adapter, counts images
 * and videos for the subtitle, and toggles the empty layout and hint. The lateinit views are
 * assigned in onViewInflated, so touching them before that throws. On scoped storage both actions
 * use system requests (17 for recover, 16 for delete); otherwise a confirmation dialog calls
 * viewModel.recover or viewModel.delete. Selection-count events from EventBus enable or disable
 * both buttons.
 */
package album.ui2

import android.content.DialogInterface
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import net.fenvaro.android.xmlparser.ads.AdsHelper
import app.event.SelectSizeChangeEvent
import app.gallery.grid.MediaListFragment
import app.storage.StorageUtils
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.gallery3.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import device.DeviceCheckUtils
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecycleBinFragment : MediaListFragment<MediaItem>() {

    /**
     * Bottom bar with the recover and delete entries; it is visible only while the selection bar
     * is shown.
     */
    private lateinit var mBottomView: LinearLayout
    /**
     * These two views only carry enabled state from onSelectCountChange; clicks are handled on the
     * surrounding layouts.
     */
    private lateinit var mRecoverBtn: View
    private lateinit var mDeleteBtn: View
    private lateinit var mRecoverLayout: LinearLayout
    private lateinit var mDeleteLayout: LinearLayout
    private lateinit var mPermanentlyDeleteHint: AppCompatTextView

    override fun initData() {
        viewModel.recycleBinItems.observe(viewLifecycleOwner) { items ->
            if (items != null) {
                mPermanentlyDeleteHint.visibility = View.VISIBLE
                mediaAdapter.setItems(items)
                // Items that are neither ImageItem nor VideoItem are counted in neither total, so
                // the two counts can sum to less than items.size.
                var imageCount = 0
                var videoCount = 0
                for (item in items) {
                    if (item is ImageItem) {
                        imageCount++
                    } else if (item is VideoItem) {
                        videoCount++
                    }
                }
                mediaAdapter.imageCount = imageCount
                mediaAdapter.videoCount = videoCount
                val subtitleString: String
                // Only images gives, for 3 images, the images string with 3; only videos gives the
                // videos string; a mix such as 2 and 1 gives the combined string with 2 and 1;
                // both zero also falls to the combined string.
                if (imageCount != 0 && videoCount == 0) {
                    subtitleString =
                        getString(R.string.cgallery_album_tips_images, imageCount)
                    setSubtitle(subtitleString)
                } else if (imageCount == 0 && videoCount != 0) {
                    subtitleString =
                        getString(R.string.cgallery_album_tips_videos, videoCount)
                    setSubtitle(subtitleString)
                } else {
                    subtitleString =
                        getString(
                            R.string.cgallery_album_tips_all,
                            imageCount,
                            videoCount
                        )
                    setSubtitle(subtitleString)
                }
            }
            // Runs after the block above, so for a non-null empty list it overrides the hint
            // visibility set there and shows the empty layout with a zero-count subtitle.
            if (items == null || items.isEmpty()) {
                mPermanentlyDeleteHint.visibility = View.GONE
                noPhotosLayout.visibility = View.VISIBLE
                setSubtitle(getString(R.string.cgallery_album_tips_all, 0, 0))
            } else {
                noPhotosLayout.visibility = View.GONE
                mPermanentlyDeleteHint.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the value means the next observer first receives null and shows the empty
        // state instead of the previous list.
        viewModel.recycleBinItems.value = null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_bin
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment itself is the click listener, so taps on both layouts reach onClick below.
        mRecoverLayout.setOnClickListener(this)
        mDeleteLayout.setOnClickListener(this)
        setTitle(getString(R.string.cgallery_action_recyclebin))
    }

    override fun onViewInflated(view: View) {
        view.setBackgroundResource(if (isDarkMode) R.color.dark_fragment_recycler_bg else R.color.fragment_recycler_bg)
        mBottomView = view.findViewById(R.id.cgallery_recycleBin_bottomBar)
        mBottomView.setBackgroundResource(if (isDarkMode) R.color.dark_toolbar_color else R.color.toolbar_color)
        mRecoverBtn = view.findViewById(R.id.cgallery_recycleBin_recover)
        mDeleteBtn = view.findViewById(R.id.cgallery_recycleBin_delete)
        mRecoverLayout = view.findViewById(R.id.layout_cgallery_recycleBin_recover)
        mDeleteLayout = view.findViewById(R.id.layout_cgallery_recycleBin_delete)
        mPermanentlyDeleteHint = view.findViewById(R.id.cgallery_recycleBin_hint)
        noPhotosLayout = view.findViewById(R.id.cgallery_no_photos_layout)
        // The format argument is "30" when StorageUtils reports scoped storage, otherwise "15".
        mPermanentlyDeleteHint.text = getString(
            R.string.other_project_photos_trash_ui_trash_info,
            (if (StorageUtils.isScopedStorage()) 30 else 15).toString()
        )

        // The gift view is shown only when both checks pass, and it is tied to the view lifecycle
        // rather than the fragment's.
        if (DeviceCheckUtils.isGiftSupported() && !AdsHelper.isGiftHidden()) {
            val giftCover: GiftSwitchView = view.findViewById(R.id.iv_gift_cover)
            viewLifecycleOwner.lifecycle.addObserver(giftCover)
            giftCover.visibility = View.VISIBLE
            AdsHelper.showGift(activity, giftCover)
        }
        // selectTitle is nullable; when it is null the color is not set.
        selectTitle?.setTextColor(
            ContextCompat.getColor(
                view.context,
                if (isDarkMode) R.color.dark_select_title_color else R.color.select_title_color
            )
        )
    }

    override fun hideSelectionBar() {
        super.hideSelectionBar()
        // The bottom bar's visibility follows the selection bar's.
        mBottomView.visibility = View.GONE
    }

    override fun showSelectionBar() {
        super.showSelectionBar()
        mBottomView.visibility = View.VISIBLE
    }

    override fun reloadData() {
        viewModel.loadData(0)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // A null view is ignored after the base class has handled the click.
        if (view == null) return
        when (view.id) {
            R.id.layout_cgallery_recycleBin_recover -> {
                if (StorageUtils.isScopedStorage()) {
                    // URIs come from the selection at tap time; if the activity is gone, the elvis
                    // return below ends the click with no request.
                    val uris = toUris(getSelectedMediaItems())
                    // Passing false to MediaStore.createTrashRequest asks the system to take the
                    // items out of the trash, which is the recover action.
                    val trashRequest =
                        MediaStore.createTrashRequest(
                            activity?.contentResolver ?: return,
                            uris,
                            false
                        )
                    // The result comes back under request code 17, separate from the 16 used for
                    // delete.
                    startIntentSenderForResult(trashRequest.intentSender, 17, null, 0, 0, 0, null)
                } else {
                    val dialogBuilder: AlertDialog.Builder = MaterialAlertDialogBuilder(
                        requireContext(), if (isDarkMode) {
                            R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                        } else {
                            R.style.cgallery_MaterialComponents_MaterialAlertDialog
                        }
                    )
                    dialogBuilder.setMessage(R.string.cgallery_if_recover)
                    dialogBuilder.setNegativeButton(R.string.cgallery_cancel, null)
                    dialogBuilder.setPositiveButton(
                        R.string.cgallery_ok,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                getDialogTitle().text = getString(R.string.cgallery_recycler_recover)
                                // getSelectedMediaItems() is read when OK is pressed, not when the
                                // dialog opened.
                                viewModel.recover(getSelectedMediaItems())
                            }
                        })
                    dialogBuilder.create().show()
                }
            }
            R.id.layout_cgallery_recycleBin_delete -> {
                // The selection is captured at tap time, so the dialog message count and the list
                // passed to delete always match.
                val items: List<MediaItem> = getSelectedMediaItems()
                if (StorageUtils.isScopedStorage()) {
                    // On scoped storage no local dialog is shown; the URIs go to the inherited
                    // requestDelete with request code 16.
                    requestDelete(toUris(items), 16)
                } else {
                    val dialogBuilder: AlertDialog.Builder = MaterialAlertDialogBuilder(
                        requireContext(), if (isDarkMode) {
                            R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                        } else {
                            R.style.cgallery_MaterialComponents_MaterialAlertDialog
                        }
                    )
                    dialogBuilder.setMessage(
                        getString(
                            R.string.cgallery_if_deleteSelectedPermanently,
                            items.size
                        )
                    )
                    dialogBuilder.setNegativeButton(R.string.cgallery_cancel, null)
                    dialogBuilder.setPositiveButton(
                        R.string.cgallery_delete,
                        DeleteConfirmListener(items, this)
                    )
                    dialogBuilder.create().show()
                }
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectCountChange(event: SelectSizeChangeEvent) {
        // Any non-zero selection size enables both actions; a size of 0 disables both.
        mDeleteBtn.isEnabled = event.size != 0
        mRecoverBtn.isEnabled = event.size != 0
    }


    /**
     * The listener is a nested, not inner, class, so it reaches getDialogTitle and viewModel
     * through the fragment reference it is given.
     */
    private class DeleteConfirmListener(
        val list: List<MediaItem>,
        val fragment: RecycleBinFragment
    ) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // The title shows the waiting text before delete is called on the captured list.
            fragment.getDialogTitle().text = fragment.getString(R.string.fenvaro_waiting_deleting)
            fragment.viewModel.delete(list)
        }
    }
}
