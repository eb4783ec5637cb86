/*
 * Shows a two-column grid of CoverSource entries from the shared HomeViewModel, opens a detail or
 * expand child fragment when an entry's media is clicked, and starts the picker activity from four
 * feature buttons. The observer refills timeItems in place and then notifies the adapter.
 * isDetailOpen, selectedTimeItem and isInChildMode record which child is open. After each reload,
 * the observer uses them either to push fresh data to that child or to go back when its entry has
 * vanished. onCreateView must bind the views before onViewCreated builds the adapter, starts
 * observing and registers for events; onDestroyView undoes those registrations.
 */
package app.time

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.addFragment
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.MemoryUpdatedEvent
import app.event.TimeDetailResumeEvent
import app.event.RefreshEvent
import app.gallery.viewmodel.featuredOfYearCoroutine
import app.gallery.viewmodel.HomeViewModel
import app.layout.GridSpacingDecoration
import app.media.cache.EventBusHolder
import app.media2.DarkModeChecker
import app.mediaselect.AlbumLiveData
import app.model.CoverSource
import app.preferences.AppPreferences
import theme.ContextRefs
import com.fenvaro.photos.gallery.common.ui.picker.CGallerySelectActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.gallery3.R
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.ads.AdManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.util.Calendar

class TimeFragment : Fragment(), View.OnClickListener {
    /**
     * Scoped to the host activity, so this HomeViewModel instance is shared with the activity's
     * other fragments.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    /**
     * Handed to TimeAdapter; only timeItemsObserver changes its contents.
     */
    private val timeItems = mutableListOf<CoverSource>()
    /**
     * Internal so that ScrollToTopTask can look up view holders. It is assigned in onCreateView,
     * so any use before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var timeRecyclerView: RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var adapter: TimeAdapter

    /**
     * Set true by onMediaClick and onTimeDetailResume, and false when the matching child fragment
     * detaches. It decides both the observer's branch and what the back callback does.
     */
    private var isDetailOpen = false
    private var isSelectionMode = false
    /**
     * Stays -1 until the first media click. It then holds the open entry's adapter position, which
     * the observer updates if the entry moves after a reload.
     */
    private var selectedIndex = -1
    /**
     * Reloaded entries are matched against this by type, and for type 3 also by time, rather than
     * by reference.
     */
    private var selectedTimeItem: CoverSource? = null
    /**
     * Decides which child fragment's detach clears isDetailOpen, and whether the observer updates
     * TimeLiveData or AlbumLiveData.
     */
    private var isInChildMode = false

    /**
     * True when a feature button was clicked while an interstitial ad was loaded. The picker then
     * starts on the next onResume instead of at once.
     */
    private var pendingLaunch = false
    /**
     * Holds the picker extras; it is cleared after every launch attempt.
     */
    private var pendingBundle: Bundle? = null
    /**
     * Kept so that onResume can remove the previous callback before adding a new one, so callbacks
     * do not pile up on each resume.
     */
    private var backCallback: OnBackPressedCallback? = null

    /**
     * Taken from the process-wide TimeLocationFragment.instance. Its result lists decide the empty
     * layout in onTimeLocationUpdate.
     */
    private lateinit var timeLocationFragment: TimeLocationFragment

    /**
     * Registered recursively on the activity's fragment manager, so it also sees nested fragments
     * detach. The flag is cleared only when the detached type matches the mode that opened it. For
     * example, a TimeDetailFragment detaching while isInChildMode is true leaves isDetailOpen set.
     */
    private val fragmentCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            if (isInChildMode && f is TimeExpandFragment) {
                isDetailOpen = false
            } else if (!isInChildMode && f is TimeDetailFragment) {
                isDetailOpen = false
            }
        }
    }


    /**
     * Registered with observeForever, so it runs whatever the lifecycle state until onDestroyView
     * removes it.
     */
    private val timeItemsObserver = Observer<List<CoverSource>> { newList ->
        timeItems.clear()
        timeItems.addAll(newList)

        // The adapter is refreshed before the empty check, so an empty list still clears the grid.
        // Showing emptyLayout is left to onTimeLocationUpdate.
        adapter.notifyDataSetChanged()
        if (newList.isEmpty()) return@Observer
        emptyLayout.visibility = View.GONE
        // While a child is open, only the first entry matching selectedTimeItem is used to refresh
        // that child.
        if (isDetailOpen) {
            var isContain = false
            for (timeItem in newList) {
                val selected = selectedTimeItem
                // Type 3 items must also match on their time
                if (selected != null && timeItem.type == selected.type && !(timeItem.type == 3 && timeItem.time != selected.time)) {
                    isContain = true
                    if (isInChildMode) {
                        // In child mode the reloaded entry replaces the value that onMediaClick
                        // put into TimeLiveData.
                        TimeLiveData.timeLiveData.value = timeItem
                    } else {
                        // indexOf returns the first equal entry, which may sit at a different
                        // position than the one originally clicked.
                        val index = newList.indexOf(timeItem)
                        selectedIndex = index
                        // Only attached rows have a holder. If the row is off screen this returns
                        // null and AlbumLiveData keeps its old values.
                        val holder = timeRecyclerView.findViewHolderForAdapterPosition(index)
                        if (holder is TimeAdapter.PlayViewHolder) {
                            // Types 0, 3 and 4 use the entry's items, types 1 and 2 use the
                            // featured group the play view is showing, and any other type yields
                            // an empty list.
                            AlbumLiveData.mediaList.value =
                                when (timeItem.type) {
                                    0 -> timeItem.items

                                    1, 2 -> {
                                        if (timeItem.featuredGroups.size > 1) {
                                            // The list may have shrunk since the index was set;
                                            // e.g. 2 groups with showing index 3 resets it to 0.
                                            if (holder.playView.showingIndex > timeItem.featuredGroups.size - 1) {
                                                holder.playView.showingIndex = 0
                                            }
                                            timeItem.featuredGroups[holder.playView.showingIndex]
                                        } else timeItem.featuredGroups[0]
                                    }

                                    3, 4 -> timeItem.items
                                    else -> emptyList()
                                }
                            // Title and subtitle are read from the row's own views, so they match
                            // what the grid displays. The subtitle is left untouched for type 0.
                            AlbumLiveData.albumName.value = holder.playView.tvTitle.text.toString()
                            if (timeItem.type != 0)
                                AlbumLiveData.albumTip.value = holder.playView.tvSubTitle.text.toString()
                        }
                    }
                    break
                }
            }
            // The open entry is missing from the reloaded list, so the media is cleared. The back
            // press then goes to the back callback, which pops the child because isDetailOpen is
            // still true.
            if (!isContain) {
                AlbumLiveData.mediaList.value = emptyList()
                activity?.onBackPressed()
            }

        } else {
            // Posted so that it runs after the current message, following notifyDataSetChanged,
            // rather than inside the observer call.
            timeRecyclerView.post(ScrollToTopTask(this))
        }
    }

    /**
     * Only positions with an attached holder are touched. An exceptIndex outside the range, such
     * as -1, stops every visible row. For example, onExpand(3) stops rows 0–2 and 4 onward.
     */
    internal fun clearOtherSelections(exceptIndex: Int) {
        for (i in timeItems.indices) {
            val holder = timeRecyclerView.findViewHolderForAdapterPosition(i)
            if (holder is TimeAdapter.PlayViewHolder && i != exceptIndex) {
                holder.stopPlayback()
            }
        }
    }

    /**
     * Does nothing when pendingBundle is null, such as on a resume with no click. Clearing the
     * bundle afterwards limits each click to one launch.
     */
    private fun launchSelectActivity() {
        val b = pendingBundle
        if (b != null) {
            val intent = Intent(activity, CGallerySelectActivity::class.java)
            intent.setAction("cgallery.intent.action.SELECT")
            intent.putExtras(b)
            startActivity(intent)
        }
        pendingBundle = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_time, container, false)

        val context = v.context
        // The DarkModeChecker singleton is created lazily. The first call wires in the preferences
        // and the theme from key_theme (default -1); later calls only refresh its context
        // reference.
        val checker = DarkModeChecker.INSTANCE
        if (checker == null) {
            val newChecker = DarkModeChecker()
            newChecker.callback = AppPreferences.getInstance(context)
            newChecker.themeMode = newChecker.callback!!.prefs.getInt("key_theme", -1)
            newChecker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = newChecker
        } else {
            checker.contextRef = ContextRefs.of(checker, context)
        }
        // Read once per view creation, so a theme change recolors nothing until the view is
        // created again.
        val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
        v.setBackgroundResource(if (isDarkMode) R.color.dark_fragment_time_bg else R.color.fragment_time_bg)

        // Khởi tạo views
        timeRecyclerView = v.findViewById(R.id.rv_time_list)
        emptyLayout = v.findViewById<LinearLayout>(R.id.empty_layout)

        // Nút tính năng
        v.findViewById<LinearLayout>(R.id.btn_collage).setOnClickListener(this)
        v.findViewById<LinearLayout>(R.id.btn_free_collage).setOnClickListener(this)
        v.findViewById<LinearLayout>(R.id.btn_poster).setOnClickListener(this)
        v.findViewById<LinearLayout>(R.id.btn_filmstrip).setOnClickListener(this)

        // Every tab label uses the same dark or light color pair.
        v.findViewById<AppCompatTextView>(R.id.time_collage_txt).setTextColor(
            ContextCompat.getColor(
                v.context,
                if (isDarkMode) R.color.dark_fragment_time_tab_txt else R.color.fragment_time_tab_txt
            )
        )
        v.findViewById<AppCompatTextView>(R.id.time_free_collage_txt).setTextColor(
            ContextCompat.getColor(
                v.context,
                if (isDarkMode) R.color.dark_fragment_time_tab_txt else R.color.fragment_time_tab_txt
            )
        )
        v.findViewById<AppCompatTextView>(R.id.time_poster_txt).setTextColor(
            ContextCompat.getColor(
                v.context,
                if (isDarkMode) R.color.dark_fragment_time_tab_txt else R.color.fragment_time_tab_txt
            )
        )
        v.findViewById<AppCompatTextView>(R.id.time_splice_txt).setTextColor(
            ContextCompat.getColor(
                v.context,
                if (isDarkMode) R.color.dark_fragment_time_tab_txt else R.color.fragment_time_tab_txt
            )
        )
        // The tips text uses its own color pair, separate from the tab labels.
        v.findViewById<AppCompatTextView>(R.id.time_tips).setTextColor(
            ContextCompat.getColor(
                v.context,
                if (isDarkMode) R.color.dark_fragment_time_tips else R.color.fragment_time_tips
            )
        )
        v.findViewById<AppCompatImageView>(R.id.time_image)
            .setImageResource(if (isDarkMode) R.drawable.time_image_dark else R.drawable.time_image)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Required because observeForever is not bound to the lifecycle. Without this the observer
        // would keep using the destroyed view and adapter.
        viewModel.timeData.removeObserver(timeItemsObserver)
        // Undoes the registration made in onResume.
        activity?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentCallback)
        // Pairs with the register call in onViewCreated, so each view creation registers exactly
        // once.
        EventBusHolder.eventBus().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHolder.eventBus().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // Drops the callback from the previous resume before adding a fresh one.
        backCallback?.remove()
        // Owned by this fragment, so the dispatcher only uses it while the fragment is started and
        // drops it when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The child is popped at once. If it was opened in selection mode, the
                    // selected row's controls are hidden too, provided that row is attached.
                    if (isDetailOpen) {
                        activity?.supportFragmentManager?.popBackStackImmediate()
                        if (isSelectionMode) {
                            val holder = timeRecyclerView.findViewHolderForAdapterPosition(selectedIndex)
                            if (holder is TimeAdapter.PlayViewHolder)
                                holder.hideControls()
                        }
                    } else {
                        // Disabling itself before forwarding lets the activity's back press reach
                        // other callbacks or the default handling instead of coming back here. It
                        // stays disabled until the next onResume replaces it.
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            }.also { backCallback = it })
        // Unregistering first keeps repeated resumes from registering the same callbacks twice.
        activity?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentCallback)
        activity?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
            fragmentCallback,
            true
        )

        // Runs a picker launch that onClick deferred because an interstitial was loaded.
        if (pendingLaunch) {
            pendingLaunch = false
            launchSelectActivity()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onExpand stops playback on the other rows. onMediaClick opens the expand or detail child
        // and records which one is open.
        adapter = TimeAdapter(timeItems, object : TimeAdapter.TimeCallback {

            override fun onExpand(position: Int) {
                clearOtherSelections(position)
            }

            override fun onMediaClick(
                timeItem: CoverSource,
                position: Int,
                currentMedia: List<MediaItem>,
                albumName: String?,
                subtitle: String?,
                isSelectionMode: Boolean,
                isChildMode: Boolean,
                showingIndex: Int
            ) {
                // Recorded before the activity check, so it changes even when no child ends up
                // being opened.
                this@TimeFragment.isInChildMode = isChildMode

                // FragmentTransaction
                val activity = activity
                if (
                    activity != null && activity is AppCompatActivity
                ) {
                    if (isChildMode) {
                        // The expand child receives the entry through TimeLiveData and its type
                        // through the "time_type" argument.
                        TimeLiveData.timeLiveData.value = timeItem

                        var fragment = TimeExpandFragment()
                        val bundle = Bundle()
                        bundle.putInt("time_type", timeItem.type)
                        fragment.setArguments(bundle)
                        activity.addFragment(
                            fragment,
                            R.id.child_fragment_container,
                            TimeExpandFragment::class.simpleName
                        )
                    } else {
                        // AlbumLiveData is filled before the detail fragment is added. A null
                        // subtitle leaves the previous albumTip in place.
                        AlbumLiveData.sortOrder.value = showingIndex
                        AlbumLiveData.mediaList.value = currentMedia
                        AlbumLiveData.albumName.value = albumName
                        AlbumLiveData.sortOption.value = timeItem
                        if (subtitle != null) AlbumLiveData.albumTip.value = subtitle
                        activity.addFragment(
                            TimeDetailFragment(),
                            R.id.child_fragment_container,
                            TimeDetailFragment::class.simpleName
                        )
                    }

                    // Recorded only when a child was actually added, so the observer and the back
                    // callback act on this selection.
                    this@TimeFragment.isSelectionMode = isSelectionMode
                    isDetailOpen = true
                    selectedIndex = position
                    selectedTimeItem = timeItem
                }
            }
        })
        val spanCount = 2
        val layoutManager =
            GridLayoutManager(requireContext(), spanCount)
        // The adapter's lookup decides how many of the 2 columns each row spans.
        val spanSizeLookup = adapter.SpanSizeLookup()
        layoutManager.setSpanSizeLookup(spanSizeLookup)

        timeRecyclerView.setHasFixedSize(true)
        timeRecyclerView.layoutManager  = layoutManager
        timeRecyclerView.adapter = adapter
        timeRecyclerView.addItemDecoration(
            GridSpacingDecoration(
                requireContext(),
                R.dimen.cgallery_time_margin_size,
                R.dimen.cgallery_time_margin_top,
                R.dimen.cgallery_time_margin_bottom
            )
        )
        // Paired with removeObserver in onDestroyView. Results of getTimeData arrive through this
        // observer.
        viewModel.timeData.observeForever(timeItemsObserver)
        EventBusHolder.eventBus().register(this)

        viewModel.getTimeData()

        // Generate the featured items once per calendar year
        val homeViewModel = viewModel
        val preferences = AppPreferences.getInstance(homeViewModel.getApplication<Application>())
        val calender = Calendar.getInstance()
        calender.timeInMillis = System.currentTimeMillis()
        val year = calender.get(Calendar.YEAR)
        // The key is suffixed with the current year, so the featured generation runs at most once
        // per year on this install. The flag is written before the coroutine starts, so that
        // year's key is already set however the run ends.
        if (!preferences.prefs.getBoolean("key_prefs_generate_featured_of_year$year", false)) {
            val editPreferences = AppPreferences.getInstance(homeViewModel.getApplication<Application>())
            val editCalender = Calendar.getInstance()
            editCalender.timeInMillis = System.currentTimeMillis()
            val editYear = editCalender.get(Calendar.YEAR)
            val editor = editPreferences.prefs.edit()
            editor.putBoolean("key_prefs_generate_featured_of_year$editYear", true)
            editor.apply()
            // Runs in viewModelScope, which belongs to the activity-scoped view model rather than
            // to this fragment's view.
            homeViewModel.viewModelScope.launch { featuredOfYearCoroutine(homeViewModel.repository) }
        }

        // A single shared instance is reused, and replace puts it into the location container on
        // each view creation.
        if (TimeLocationFragment.instance == null) TimeLocationFragment.instance = TimeLocationFragment()
        timeLocationFragment = TimeLocationFragment.instance!!
        childFragmentManager.beginTransaction()
            .replace(R.id.time_location_fragment_container, timeLocationFragment)
            .commit()
    }

    /**
     * Each button builds picker extras: media type 1, an editor type, and a minimum and maximum
     * pick count (1–9 for Poster, 2–9 for the rest). If an interstitial is loaded, the launch
     * waits for onResume; otherwise it starts at once.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_collage -> {
                val b = Bundle()
                b.putInt("key-media-type", 1)
                b.putString("key-editor-type", "Collage")
                b.putInt("key-min-picked", 2)
                b.putInt("key-max-picked", 9)
                pendingBundle = b
                pendingLaunch = AdManager.getInstance().isInterstitialAdLoaded()
                if (!pendingLaunch) {
                    launchSelectActivity()
                }
            }

            R.id.btn_free_collage -> {
                val b = Bundle()
                b.putInt("key-media-type", 1)
                b.putString("key-editor-type", "Free")
                b.putInt("key-min-picked", 2)
                b.putInt("key-max-picked", 9)
                pendingBundle = b
                pendingLaunch = AdManager.getInstance().isInterstitialAdLoaded()
                if (!pendingLaunch) {
                    launchSelectActivity()
                }
            }

            R.id.btn_poster -> {
                val b = Bundle()
                b.putInt("key-media-type", 1)
                b.putString("key-editor-type", "Poster")
                b.putInt("key-min-picked", 1)
                b.putInt("key-max-picked", 9)
                pendingBundle = b
                pendingLaunch = AdManager.getInstance().isInterstitialAdLoaded()
                if (!pendingLaunch) {
                    launchSelectActivity()
                }
            }

            R.id.btn_filmstrip -> {
                val b = Bundle()
                b.putInt("key-media-type", 1)
                b.putString("key-editor-type", "Splicing")
                b.putInt("key-min-picked", 2)
                b.putInt("key-max-picked", 9)
                pendingBundle = b
                pendingLaunch = AdManager.getInstance().isInterstitialAdLoaded()
                if (!pendingLaunch) {
                    launchSelectActivity()
                }
            }
        }
    }

    /**
     * A memory update reloads the grid; EventBus delivers it on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        viewModel.getTimeData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeDetailResume(event: TimeDetailResumeEvent) {
        // When the detail reports a resume while the flag is false, the flag and selection are
        // restored. The reload then lets the observer sync AlbumLiveData with that entry.
        if (!isDetailOpen) {
            isDetailOpen = true
            selectedTimeItem = event.currentTime
            viewModel.getTimeData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeLocationUpdate(event: RefreshEvent) {
        // The empty layout shows only when both the location results and the time results are
        // empty.
        if (timeLocationFragment.locationResults.isEmpty() && timeLocationFragment.timeResults.isEmpty()) {
            emptyLayout.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.GONE
        }
    }
}
