/*
 * Hosts the home pager of three pages (photos, albums, time) and relays pager events to the
 * hosting activity. onAttach picks up the activity as callbacks, onCreateView inflates the layout
 * and prepares the pager, and onViewCreated then attaches the child fragments and signals
 * readiness. Between onStart and onStop the fragment listens on the event bus, where select-mode
 * and enable events switch user swiping on or off.
 */
package app.gallery.state

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.event.SelectModeEvent
import app.event.ViewPagerEnabledEvent
import app.gallery.photos.PhotosFragment
import app.media.cache.EventBusHolder
import app.time.TimeFragment
import album.ui2.AlbumListFragment
import com.fenvaro.photos.gallery.gallery3.R
import app.util.initViewPager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页的根 Fragment，负责承载 [ViewPager2]，管理 [PhotosFragment]、[AlbumListFragment]、
 * [TimeFragment] 之间的切换。
 *
 * 父界面通过 [HomeCallbacks] 接收 ViewPager 初始化完成及页面切换的通知。
 */
class GalleryHomeFragment : Fragment() {

    interface HomeCallbacks {
        fun onViewPagerInitialized()
        fun onPageSelected(position: Int)
    }

    lateinit var viewPager: ViewPager2
    lateinit var photosFragment: PhotosFragment
    lateinit var albumFragment: AlbumListFragment
    private lateinit var timeFragment: TimeFragment

    /**
     * Null when the activity does not implement HomeCallbacks; page changes and the ready signal
     * are then dropped.
     */
    private var callbacks: HomeCallbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as? HomeCallbacks)?.let { callbacks = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_gallery_home, container, false)
        viewPager = view.findViewById(R.id.pager)
        viewPager.initViewPager()
        return view
    }

    override fun onStart() {
        super.onStart()
        // Registration spans start to stop, so events posted while the fragment is stopped never
        // reach it; viewPager is already set by then.
        EventBusHolder.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusHolder.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The pager is set up, and the parent notified, on every view creation. With saved state
        // the fragment fields take the child fragments that were restored.
        val restored = childFragmentManager.fragments
        run {
            // Arguments are only built for a fresh instance; a restored PhotosFragment keeps the
            // arguments it was saved with.
            photosFragment = restored.filterIsInstance<PhotosFragment>().firstOrNull() ?: PhotosFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("args-enabled-long-click", true)
                    putBoolean("args-photos-contain-bottom", false)
                    putBoolean("args-contain-private", true)
                }
            }
            albumFragment = restored.filterIsInstance<AlbumListFragment>().firstOrNull() ?: AlbumListFragment()
            timeFragment = restored.filterIsInstance<TimeFragment>().firstOrNull() ?: TimeFragment()

            // The list order fixes the page indexes: 0 is photos, 1 albums, 2 time, and
            // onPageSelected reports these same numbers.
            val adapter = GalleryPagerAdapter(
                childFragmentManager,
                lifecycle,
                listOf(photosFragment, albumFragment, timeFragment)
            )
            viewPager.apply {
                // A limit of 2 with three pages keeps every page alive; from page 0, pages 1 and 2
                // both lie within two steps.
                offscreenPageLimit = 2
                setAdapter(adapter)
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(i: Int) {
                        callbacks?.onPageSelected(i)
                    }
                })
            }
            callbacks?.onViewPagerInitialized()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // Entering select mode turns swiping off and leaving it turns swiping back on.
        viewPager.setUserInputEnabled(!event.inSelectMode)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewPagerEnabled(event: ViewPagerEnabledEvent) {
        // Shares the flag with select mode, so whichever event arrives last decides.
        viewPager.setUserInputEnabled(event.enabled)
    }
}
