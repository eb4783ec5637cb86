/*
 * Shows either year results or locality results in a three-column grid, chosen by mode, which must
 * be set before the view is created. The chosen branch observes the matching LiveData on the
 * shared activity-scoped HomeViewModel, refills one shared results list in place and republishes
 * the remembered selection if it is still present. Tapping a cell publishes that result through
 * SearchLiveDataHub and adds SearchResultDetailFragment. The fragment registers on the event bus
 * in onViewCreated and unregisters in onDestroy, and a MemoryUpdatedEvent reloads only the data
 * for the current mode.
 */
package app.time

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.UiHelper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ViewScrollListener
import theme.ContextRefs
import app.event.MemoryUpdatedEvent
import app.event.RefreshEvent
import app.gallery.viewmodel.HomeViewModel
import app.layout.GridSpacingDecoration
import app.media.cache.EventBusHolder
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import app.search.AlbumSearchAdapter
import app.search.SearchLiveDataHub
import app.search.SearchResultDetailFragment
import app.search.TimeSearchAdapter
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.gallery3.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

class TimeLocationMoreFragment : Fragment(), View.OnClickListener {
    /**
     * Read in onViewCreated and in the memory event handler. A value other than the two constants
     * leaves the grid with no adapter and triggers no reload.
     */
    var mode = MODE_TIME
    /**
     * Only the adapter for the current mode is created, the other stays null, which is why the
     * notify calls use ?.
     */
    private var timeAdapter: AlbumSearchAdapter? = null
    private var locationAdapter: TimeSearchAdapter? = null

    private val viewModel: HomeViewModel by activityViewModels()

    /**
     * One list serves whichever mode is active, and the adapter reads it by reference.
     */
    private val results: MutableList<SearchResult> = mutableListOf()
    /**
     * Set only by taps and not written to saved state.
     */
    private var selectedResult: SearchResult? = null

    private val itemClickListener = object : ViewScrollListener {
        override fun onViewChanged(itemView: View, pos: Int) {
            // pos indexes results, the list shown by the current adapter. The result is published
            // before the detail fragment, built from this fragment's arguments, is added.
            selectedResult = results[pos]
            SearchLiveDataHub.selectedResultLiveData.value = selectedResult
            activity?.let {
                if (it is AppCompatActivity) {
                    UiHelper.addFragment(
                        it,
                        SearchResultDetailFragment.newInstance(arguments),
                        R.id.child_fragment_container,
                        SearchResultDetailFragment::class.simpleName,
                        false,
                        8
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_time_location_more_layout, container, false).apply {
            // The root view routes its clicks to onClick, which ignores them.
            setOnClickListener(this@TimeLocationMoreFragment)

            // create the shared theme checker on first use, otherwise refresh its context
            val checker = DarkModeChecker.INSTANCE
            if (checker == null) {
                val newChecker = DarkModeChecker()
                val preferences = AppPreferences.getInstance(context)
                newChecker.callback = preferences
                newChecker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
                newChecker.contextRef = WeakReference(context)
                DarkModeChecker.INSTANCE = newChecker
            } else {
                checker.contextRef = ContextRefs.of(checker, context)
            }
            val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
            // The background color follows the checker's dark mode answer.
            setBackgroundResource(if (isDarkMode) R.color.dark_cgallery_white else R.color.cgallery_white)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHolder.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventBusHolder.getDefault().register(this)

        // Same lazy checker setup as in onCreateView, here using the view's context. Its answer
        // picks the toolbar icon and background.
        val checker = DarkModeChecker.INSTANCE
        if (checker == null) {
            val newChecker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(view.context)
            newChecker.callback = preferences
            newChecker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            newChecker.contextRef = WeakReference(view.context)
            DarkModeChecker.INSTANCE = newChecker
        } else {
            checker.contextRef = ContextRefs.of(checker, view.context)
        }
        val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()

        view.findViewById<Toolbar>(R.id.more_toolbar).apply {
            // Back navigation delegates to the activity's back handling.
            setNavigationOnClickListener { activity?.onBackPressed() }
            setNavigationIcon(if (isDarkMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
            val backgroundColor: Int = if (isDarkMode) R.color.dark_toolbar_color else R.color.toolbar_color
            setBackgroundResource(backgroundColor)
        }

        view.findViewById<RecyclerView>(R.id.more_list).apply {
            // Three columns per row.
            val layoutManager: GridLayoutManager = GridLayoutManager(view.context, 3)
            this@apply.layoutManager = layoutManager

            when (mode) {
                MODE_TIME -> {
                    timeAdapter = MoreTimeListAdapter(results, itemClickListener)
                    this@apply.adapter = timeAdapter
                    // Year emissions are matched on year. Unlike the location branch, this one
                    // posts no RefreshEvent.
                    viewModel.yearSearchResults.observe(viewLifecycleOwner, object : Observer<Any?> {
                        override fun onChanged(searchResults: Any?) {
                            results.clear()
                            results.addAll(searchResults as List<SearchResult>)
                            if (results.size > 0) {
                                selectedResult?.let {
                                    for (result in results) {
                                        if (result.year == it.year) {
                                            SearchLiveDataHub.selectedResultLiveData.value = result
                                            break
                                        }
                                    }
                                }
                            }
                            timeAdapter?.notifyDataSetChanged()
                        }
                    })
                    // The load is requested after the observer is attached, so its result arrives
                    // through it.
                    viewModel.getSearchYearData()
                }

                MODE_LOCATION -> {
                    locationAdapter = MoreTimeAdapter(results, itemClickListener)
                    this@apply.adapter = locationAdapter
                    viewModel.localitySearchResults.observe(viewLifecycleOwner, object : Observer<Any?> {
                        override fun onChanged(searchResults: Any?) {
                            results.clear()
                            results.addAll(searchResults as List<SearchResult>)
                            // Each locality emission posts a RefreshEvent, even when the list is
                            // empty.
                            EventBusHolder.getDefault().post(RefreshEvent())
                            if (results.size > 0) {
                                selectedResult?.let {
                                    for (result in results) {
                                        // The first entry with the remembered locality is
                                        // republished; with no match, the LiveData keeps its old
                                        // value.
                                        if (result.locality == it.locality) {
                                            SearchLiveDataHub.selectedResultLiveData.value = result
                                            break
                                        }
                                    }
                                }
                            }
                            locationAdapter?.notifyDataSetChanged()
                        }
                    })
                    // The locality load is requested only in this mode.
                    viewModel.getSearchLocalityData()
                }
            }

            // The decoration takes three dimension resources for the grid spacing and is added on
            // each view creation.
            setHasFixedSize(true)
            addItemDecoration(
                GridSpacingDecoration(
                    context,
                    R.dimen.cgallery_album_magin_size,
                    R.dimen.cgallery_time_margin_top,
                    R.dimen.cgallery_album_magin_bottom
                )
            )
        }
    }

    override fun onClick(v: View?) {

    }

    /**
     * Runs on the main thread and reloads only the data set that matches mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        when (mode) {
            MODE_TIME -> {
                viewModel.getSearchYearData()
            }
            MODE_LOCATION -> {
                viewModel.getSearchLocalityData()
            }
        }
    }

    companion object {
        /**
         * Values for mode. Set by TimeLocationFragment's "more" labels before the fragment is
         * added.
         */
        const val MODE_TIME = 0
        const val MODE_LOCATION = 1
    }
}
