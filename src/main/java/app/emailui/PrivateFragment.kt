/*
 * Shows the private album's media through MediaListFragment, with a bottom bar that restores or
 * deletes the selected items. onViewInflated binds the views that onViewCreated then wires to
 * click listeners; the lateinit fields throw if read before that binding. initData observes the
 * view model's album contents to fill the adapter, count images and videos and pick the subtitle.
 * The bottom bar follows the selection bar, and its buttons are enabled from SelectSizeChangeEvent
 * delivered on the main thread.
 */
package app.emailui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import net.fenvaro.android.xmlparser.ads.AdsHelper
import app.gallery.grid.MediaListFragment
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.event.SelectSizeChangeEvent
import device.DeviceCheckUtils
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.storage.StorageUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class PrivateFragment : MediaListFragment<MediaItem>()  {

    lateinit var mBottomView : LinearLayout
    lateinit var mDecryptionBtn : View
    lateinit var mDeleteBtn : View
    lateinit var mDecryptionLayout : LinearLayout
    lateinit var mDeleteLayout : LinearLayout
    lateinit var mPrivacyHint : AppCompatTextView
    /**
     * Set in onAttach only when the parent fragment implements UpdateSubTitleCallback; otherwise
     * it stays null.
     */
    var updateSubTitleCallback : UpdateSubTitleCallback? = null

    companion object {
        const val   DEFAULT_POS	         = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent is UpdateSubTitleCallback) {
            updateSubTitleCallback = parent
        }
    }

    override fun initData() {
        viewModel.albumContents.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(it: Any?) {
                // The observer is typed Any?, so the value is cast here; a null value only hides
                // the privacy hint and leaves the adapter and subtitle as they were.
                it as List<MediaItem>?
                if (it != null) {
                    // The hint shows only under scoped storage and only when the list has items.
                    mPrivacyHint.visibility = if (StorageUtils.isScopedStorage() && it.isNotEmpty()) View.VISIBLE else View.GONE
                    mediaAdapter.setItems(it)
                    var numImages = 0
                    var numVideos = 0
                    // Items that are neither ImageItem nor VideoItem reach the adapter but are
                    // counted in neither total.
                    for (item in it) {
                        if (item is ImageItem) {
                            numImages++
                        } else if (item is VideoItem) {
                            numVideos++
                        }
                    }
                    mediaAdapter.imageCount = numImages
                    mediaAdapter.videoCount = numVideos
                    // Only images picks the images text and only videos the videos text; anything
                    // else, including an empty list, uses the combined text, e.g. 3 images and 2
                    // videos, or 0 and 0.
                    if (numImages != 0 && numVideos == 0){
                        setSubtitle(getString(R.string.cgallery_album_tips_images, numImages))
                    } else if (numImages == 0 && numVideos != 0){
                        setSubtitle(getString(R.string.cgallery_album_tips_videos, numVideos))
                    } else {
                        setSubtitle(getString(R.string.cgallery_album_tips_all, numImages, numVideos))
                    }
                    noPhotosLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    mPrivacyHint.visibility = View.GONE
                }
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_private
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDecryptionLayout.setOnClickListener(this)
        mDeleteLayout.setOnClickListener(this)
        val title = getString(R.string.cgallery_action_private)
        setTitle(title)
    }

    override fun onViewInflated(view: View) {
        view.setBackgroundResource(if (isDarkMode) R.color.dark_fragment_private_bg else R.color.fragment_private_bg)
        mBottomView = view.findViewById(R.id.cgallery_private_bottomBar)
        mBottomView.setBackgroundResource(if (isDarkMode) R.color.dark_toolbar_color else R.color.toolbar_color)
        mDecryptionBtn = view.findViewById(R.id.cgallery_private_decryption)
        mDeleteBtn = view.findViewById(R.id.cgallery_private_delete)
        mDecryptionLayout = view.findViewById(R.id.layout_cgallery_private_decryption)
        mDeleteLayout = view.findViewById(R.id.layout_cgallery_private_delete)
        // noPhotosLayout is bound here, and initData's observer toggles it for each new list.
        noPhotosLayout = view.findViewById(R.id.cgallery_no_photos_layout)
        mPrivacyHint = view.findViewById(R.id.cgallery_privacy_hint)
        // The gift view is made visible and passed to AdsHelper.showGift only when gifts are
        // supported and not hidden.
        if (DeviceCheckUtils.isGiftSupported() && !AdsHelper.isGiftHidden()) {
            val mGiftImageView = view.findViewById<GiftSwitchView>(R.id.iv_gift_cover)
            // The view is registered as a lifecycle observer so it follows this fragment's
            // view lifecycle.
            viewLifecycleOwner.lifecycle.addObserver(mGiftImageView)
            mGiftImageView.visibility = View.VISIBLE
            AdsHelper.showGift(activity, mGiftImageView)
        }
    }

    override fun hideSelectionBar() {
        super.hideSelectionBar()
        // The restore and delete bar is shown and hidden together with the selection bar.
        mBottomView.visibility = View.GONE
    }

    override fun showSelectionBar() {
        super.showSelectionBar()
        mBottomView.visibility = View.VISIBLE
    }

    override fun reloadData(){
        val model = viewModel
        // only start loading when no load is running
        if (!model.repository.isLoading()) {
            // viewModelScope ties the load to the view model, so it is cancelled when the view
            // model is cleared.
            model.viewModelScope.launch {
                model.loadPrivateMedia()
            }
        }
    }

    override fun onClick(v: View?) {
        // The base handling runs first; a null view does nothing more.
        super.onClick(v)
        v?.let {
            when(it.id) {
                R.id.layout_cgallery_private_decryption -> {
                    // Restoring asks for confirmation first, with a dialog theme matching dark
                    // mode.
                    val builder2 = MaterialAlertDialogBuilder(
                        requireContext(),
                        if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                    )
                    builder2.setMessage(R.string.cgallery_if_decryption)
                    builder2.setNegativeButton(R.string.cgallery_cancel, null)
                    builder2.setPositiveButton(R.string.cgallery_ok
                    ) { _, _ ->
                        getDialogTitle().text = getString(R.string.cgallery_private_decryption)
                        viewModel.restoreFromPrivateAlbum(this@PrivateFragment.getSelectedMediaItems(), this@PrivateFragment)
                    }
                    builder2.create().show()
                }
                R.id.layout_cgallery_private_delete -> {
                    // Delete goes straight to the base onDelete with no dialog here.
                    onDelete()
                }
            }
        }
    }

    /**
     * MAIN mode delivers the event on the UI thread, where the buttons may be touched; both are
     * disabled when the selection is empty and enabled otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectCountChange(selectSizeChangeEvent: SelectSizeChangeEvent) {
        val size = selectSizeChangeEvent.size
        mDeleteBtn.isEnabled  =  size != 0
        mDecryptionBtn.isEnabled =  selectSizeChangeEvent.size != 0
    }

    /**
     * Has no members; it only marks a parent fragment that onAttach stores.
     */
    interface UpdateSubTitleCallback
}
