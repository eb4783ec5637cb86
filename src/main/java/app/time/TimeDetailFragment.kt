/*
 * Shows a time detail screen that hosts AlbumMediaFragment and gathers the album state published
 * in AlbumLiveData into one ProgressTask header. onCreateView inflates the layout, tints toolbar
 * and background for dark mode and ties the gift view to the view lifecycle. onViewCreated then
 * sets the back icon, gift visibility, header object, observers and child fragment, relying on
 * fields filled in onCreateView. Each forever-observer copies one value into the shared
 * ProgressTask and republishes it as selectedAlbum. onResume posts the current cover source on the
 * event bus.
 */
package app.time

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import net.fenvaro.android.xmlparser.ads.AdsHelper
import theme.ContextRefs
import device.DeviceCheckUtils
import app.event.TimeDetailResumeEvent
import app.media.cache.EventBusHolder
import app.media2.DarkModeChecker
import app.mediaselect.AlbumLiveData
import app.mediaselect.AlbumMediaFragment
import app.model.CoverSource
import app.preferences.AppPreferences
import app.progress.ProgressTask
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.gallery3.R
import com.google.android.material.appbar.MaterialToolbar
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import java.lang.ref.WeakReference

class TimeDetailFragment : Fragment() {

    /**
     * Assigned in onCreateView and read in onViewCreated; lateinit access before assignment
     * throws.
     */
    lateinit var mToolbar : MaterialToolbar
    lateinit var mGiftSwitchView: GiftSwitchView
    /**
     * Created in onViewCreated before the observers that write into it, and read again in
     * onResume. The same instance is republished on every change.
     */
    lateinit var timeDetailHeaderData: ProgressTask

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_time_detail, container, false)

        var contextctx = view.context

        // Creates the shared DarkModeChecker on first use, seeded with the stored key_theme value
        // or -1 when unset. An existing instance is instead given this view's context.
        val darkModeChecker = DarkModeChecker.INSTANCE
        if (darkModeChecker == null) {
            val darkModeChecker = DarkModeChecker()
            val provider = AppPreferences.Instance.get(contextctx)
            darkModeChecker.callback = provider
            darkModeChecker.themeMode = provider.preferences.getInt("key_theme", -1)
            darkModeChecker.contextRef = WeakReference(contextctx)
            DarkModeChecker.INSTANCE = darkModeChecker
        } else {
            darkModeChecker.contextRef = ContextRefs.of(darkModeChecker, contextctx)
        }

        val isdarkModeChecker = DarkModeChecker.INSTANCE

        // One colour resource tints both toolbar and root view, so the two always match.
        val textColorResId = if (isdarkModeChecker!!.isDarkMode()) {
            R.color.dark_fragment_time_detail_bg
        } else {
            R.color.fragment_time_detail_bg
        }

        mToolbar = view.findViewById(R.id.toolbar)
        mToolbar.setBackgroundResource(textColorResId)
        view.setBackgroundResource(textColorResId)
        mGiftSwitchView = view.findViewById(R.id.iv_gift_cover)

        // Registers the gift view with this fragment's view lifecycle
        viewLifecycleOwner.lifecycle.addObserver(mGiftSwitchView)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These pair with the observeForever(...) calls in onViewCreated. The observers are fields, so the very
        // same instances reach both calls.
        AlbumLiveData.albumName.removeObserver(titleObserver)
        AlbumLiveData.albumTip.removeObserver(subtitleObserver)
        AlbumLiveData.mediaList.removeObserver(mediaObserver)
        AlbumLiveData.sortOption.removeObserver(timeObserver)
    }

    override fun onResume() {
        super.onResume()

        // Posts only once a cover source has arrived through timeObserver; the event carries false
        // plus that cover source.
        timeDetailHeaderData.coverSource?.let { EventBusHolder.bus().post(
            TimeDetailResumeEvent(false,
            it as CoverSource
        )
        ) }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        var contextctx = view.context

        // Repeats the onCreateView setup, so INSTANCE is set before the !! on the next read.
        val darkModeChecker = DarkModeChecker.INSTANCE
        if (darkModeChecker == null) {
            val darkModeChecker = DarkModeChecker()
            val provider = AppPreferences.Instance.get(contextctx)
            darkModeChecker.callback = provider
            darkModeChecker.themeMode = provider.preferences.getInt("key_theme", -1)
            darkModeChecker.contextRef = WeakReference(contextctx)
            DarkModeChecker.INSTANCE = darkModeChecker
        } else {
            darkModeChecker.contextRef = ContextRefs.of(darkModeChecker, contextctx)
        }

        val isdarkModeChecker = DarkModeChecker.INSTANCE!!.isDarkMode()
        val drawableRes = if (isdarkModeChecker) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black
        mToolbar.setNavigationIcon(drawableRes)
        // The back arrow defers to the host activity; with no activity attached the tap does
        // nothing.
        mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })

         // The gift view is shown only when the device supports gifts and the app is not ad-free.
         // Otherwise it is set to GONE and takes no space in the layout.
         if (DeviceCheckUtils.isGiftSupported() && !net.fenvaro.android.xmlparser.ads.AdsHelper.isAdFree(requireContext())) {
             mGiftSwitchView.visibility = View.VISIBLE
             val hostActivity = activity
             AdsHelper.showGift(hostActivity, mGiftSwitchView)

        } else {
             mGiftSwitchView.visibility = View.GONE
        }

        // Must exist before the observers below, since observeForever delivers a value the
        // LiveData already holds straight away and every observer writes into this object.
        timeDetailHeaderData = ProgressTask()
        // Bound to viewLifecycleOwner, so unlike the four forever-observers it is removed
        // automatically. It updates itemCount only, without republishing selectedAlbum.
        AlbumLiveData.sortOrder.observe(viewLifecycleOwner) { t ->
            this.timeDetailHeaderData.itemCount = t
        }
        AlbumLiveData.albumName.observeForever(titleObserver)
        AlbumLiveData.albumTip.observeForever(subtitleObserver)
        AlbumLiveData.mediaList.observeForever(mediaObserver)
        AlbumLiveData.sortOption.observeForever(timeObserver)
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        // replace removes whatever fragment already sits in the container, so a recreated view
        // does not stack two media lists.
        ft.replace(R.id.container, AlbumMediaFragment())
        ft.commit()

    }

    /**
     * Each observer is a field so onDestroyView can remove the exact instance. Each one writes one
     * header value and then re-posts the whole ProgressTask to selectedAlbum.
     */
    val titleObserver = object : Observer<String> {
        override fun onChanged(t: String) {
            timeDetailHeaderData.title = t
            AlbumLiveData.selectedAlbum.value = timeDetailHeaderData
        }
    }

    val subtitleObserver = object : Observer<String> {
        override fun onChanged(t: String) {
            timeDetailHeaderData.subtitle = t
            AlbumLiveData.selectedAlbum.value = timeDetailHeaderData
        }
    }

    val mediaObserver = object : Observer<List<MediaItem?>?> {

        override fun onChanged(t: List<MediaItem?>?) {
            // Only ImageItem and VideoItem entries are counted; null and other entries are
            // ignored. Example: 4 images and 0 videos select the images-only text with 4, while 0
            // and 2 select the videos-only text with 2. 0 and 0 fall through to the combined text
            // with both counts.
            var imageCount = 0
            var videoCount = 0
            for (it in t!!) {
                if (it is ImageItem) {
                    imageCount++
                } else if (it is VideoItem) {
                    videoCount++
                }
            }
            if (imageCount != 0 && videoCount == 0) {
                timeDetailHeaderData.description = getString(R.string.cgallery_album_tips_images, imageCount)
            } else if (imageCount == 0 && videoCount != 0) {
                timeDetailHeaderData.description = getString(R.string.cgallery_album_tips_videos, videoCount)
            } else {
                timeDetailHeaderData.description = getString(R.string.cgallery_album_tips_all, imageCount, videoCount)
            }
            AlbumLiveData.selectedAlbum.value = timeDetailHeaderData
        }
    }

    val timeObserver = object : Observer<CoverSource?> {
        override fun onChanged(t: CoverSource?) {
            // The cover source stored here is what onResume later posts.
            timeDetailHeaderData.coverSource = t
            AlbumLiveData.selectedAlbum.value = timeDetailHeaderData
        }
    }

}
