/*
 * Hosts a two-page ViewPager2 with a photos page and an album list page, and both pages receive
 * this fragment's own arguments. onAttach sets simple mode when the intent-action argument
 * matches. In simple mode, onViewCreated restores the last selected page from shared preferences.
 * A page-change callback keeps currentUi up to date, and onDestroyView writes it back under the
 * same key. Between onStart and onStop the fragment is registered on the shared EventBus, whose
 * events switch user swiping on or off. The host activity is told through HomeListener once the
 * pager is set up.
 */
package gallery.home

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
import app.gallery.state.GalleryPagerAdapter
import app.media.cache.EventBusHolder
import app.preferences.AppPreferences
import app.util.initViewPager
import album.ui2.AlbumListFragment
import com.fenvaro.photos.gallery.gallery3.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : Fragment() {

    private lateinit var viewPager: ViewPager2
    /**
     * Page index that follows the listOf order in the adapter: 0 is photos and 1 is albums.
     */
    private var currentUi: Int = 0
    private var simpleMode: Boolean = false
    private var listener: HomeListener? = null
    lateinit var photosFragment: PhotosFragment
    lateinit var albumFragment: AlbumListFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host activity implements HomeListener; otherwise no
        // readiness call is made.
        if (activity is HomeListener) {
            listener = activity as HomeListener
        }

        // If simple mode
        if (arguments?.getString("args-intent-action") == "cgallery.intent.action.SimpleMain") {
            simpleMode = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lib_home, container, false)
    }

    /**
     * The current page is saved in every mode, but onViewCreated reads it back only in simple
     * mode.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        context?.let {
            val editor = AppPreferences.Instance.get(it.applicationContext).sharedPreferences.edit()
            editor.putInt("key_prefs_simple_current_ui", currentUi)
            editor.apply()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister call in onStop, so the subscriber methods
        // receive events only while the fragment is started, and they run on the main thread.
        EventBusHolder.eventBus().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusHolder.eventBus().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pager and child pages are built only on first creation, when there is no saved state.
        if (savedInstanceState == null) {
            viewPager = view.findViewById(R.id.pager)
            viewPager.initViewPager()

            val photosArgs = getArguments()
            val photos = PhotosFragment()
            if (photosArgs != null) {
                photos.setArguments(photosArgs)
            }
            photosFragment = photos
            photosFragment.canAddHeader = false
            val album = AlbumListFragment()
            album.setArguments(getArguments())
            albumFragment = album

            val adapter = GalleryPagerAdapter(
                getChildFragmentManager(), getLifecycle(), listOf(
                    photosFragment, albumFragment
                )
            )

            // With only two pages, a limit of 1 keeps the page that is not shown alive as well.
            viewPager.setOffscreenPageLimit(1)
            viewPager.setAdapter(adapter)

            if (simpleMode) {
                currentUi = AppPreferences.Instance.get(view.context.applicationContext).sharedPreferences.getInt(
                    "key_prefs_simple_current_ui", 0)
                // The jump happens without animation and before the callback is registered, so
                // currentUi already holds the restored value and no callback fires for it.
                viewPager.setCurrentItem(currentUi, false)
            }

            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentUi = position
                }
            })

            // This is called after the adapter is attached, so the listener can use getViewPager
            // with its pages in place.
            listener?.onViewPagerReady()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // Swiping is turned off while selection mode is active and turned back on when it ends.
        viewPager.setUserInputEnabled(!event.inSelectMode)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewPagerEnabled(event: ViewPagerEnabledEvent) {
        viewPager.setUserInputEnabled(event.enabled)
    }

    fun getViewPager(): ViewPager2 {
        return viewPager
    }

    interface HomeListener {
        fun onViewPagerReady()
    }
}
