/*
 * Shows two horizontal lists of search results, one grouped by year and one by locality, both fed
 * by LiveData on the activity-scoped HomeViewModel. Each observer refills the fragment's own
 * result list in place, shows or hides that section's title and tells the adapter to redraw.
 * Tapping an item stores it as selectedResult, publishes it through SearchLiveDataHub and opens
 * SearchResultDetailFragment, while the two "more" labels open TimeLocationMoreFragment in time or
 * location mode. The fragment joins the event bus in onViewCreated and leaves it in onDestroy, and
 * a MemoryUpdatedEvent in between reloads both lists.
 */
package app.time

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.UiHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ViewScrollListener
import theme.ContextRefs
import app.event.MemoryUpdatedEvent
import app.event.RefreshEvent
import app.gallery.viewmodel.HomeViewModel
import app.media.cache.EventBusHolder
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import app.search.AlbumSearchAdapter
import app.search.SearchLiveDataHub
import app.search.SearchResultDetailFragment
import app.search.SearchSpacingDecoration
import app.search.TimeSearchAdapter
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.gallery3.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

class TimeLocationFragment : Fragment(), View.OnClickListener {
    companion object {
        var instance: TimeLocationFragment? = null

        /**
         * Adds a SearchResultDetailFragment built from this fragment's arguments to
         * child_fragment_container; nothing happens when the host activity is not an
         * AppCompatActivity. Callers publish the chosen result to SearchLiveDataHub before calling
         * this.
         */
        fun showDetailFragment(fragment: TimeLocationFragment) {
            fragment.activity?.let {
                if (it is AppCompatActivity) {
                    UiHelper.addFragment(
                        it,
                        SearchResultDetailFragment.newInstance(fragment.arguments),
                        R.id.child_fragment_container,
                        SearchResultDetailFragment::class.simpleName,
                        false,
                        8
                    )
                }
            }
        }
    }

    private lateinit var timeList: RecyclerView
    private lateinit var locationList: RecyclerView
    private lateinit var timeTitle: RelativeLayout
    private lateinit var locationTitle: RelativeLayout

    /**
     * The view model is scoped to the activity, so TimeLocationMoreFragment in the same activity
     * observes the same year and locality LiveData.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    /**
     * The adapters hold these lists by reference, so observers clear and refill them in place
     * instead of assigning new lists.
     */
    val timeResults: MutableList<SearchResult> = mutableListOf()
    val locationResults: MutableList<SearchResult> = mutableListOf()
    /**
     * Holds the last tapped result. It is saved in onSaveInstanceState and restored in
     * onCreateView, and after each reload it picks which fresh entry is republished.
     */
    private var selectedResult: SearchResult? = null
    /**
     * Set in onAttach and read in onViewCreated for the "more" label colors and arrow icon.
     */
    var darkTheme = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // create the shared theme checker on first use, otherwise refresh its context
        val checker = DarkModeChecker.INSTANCE
        if (checker == null) {
            val newChecker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            newChecker.callback = preferences
            // The theme mode comes from the "key_theme" preference, or -1 when the key is absent.
            newChecker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            newChecker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = newChecker
        } else {
            checker.contextRef = ContextRefs.of(checker, context)
        }
        darkTheme = DarkModeChecker.INSTANCE!!.isDarkMode()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_time_location_layout, container, false).apply {
            // The bundle is non-null only when the fragment is recreated, so a first launch starts
            // with no selection.
            savedInstanceState?.let {
                selectedResult = it.getParcelable("key-show-detail-search-result")
            }

            timeList = findViewById(R.id.rv_time)
            locationList = findViewById(R.id.rv_location)
            timeTitle = findViewById(R.id.tv_title_time_layout)
            locationTitle = findViewById(R.id.tv_title_location_layout)

            // Repeats the checker setup from onAttach with the inflated view's context, then uses
            // its current answer for both section title colors.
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
            val textTitleColor = if (isDarkMode) R.color.dark_search_text_title else R.color.search_text_title
            val color = ContextCompat.getColor(context, textTitleColor)
            findViewById<AppCompatTextView>(R.id.tv_title_time).setTextColor(color)
            findViewById<AppCompatTextView>(R.id.tv_title_location).setTextColor(color)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated, so memory events can still reach this
        // instance after its view is gone; the handler touches only the view model.
        EventBusHolder.getDefault().unregister(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key is written only when a result was selected; otherwise it is absent and restores
        // as null.
        selectedResult?.let {
            outState.putParcelable("key-show-detail-search-result", it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The guard keeps a second onViewCreated on the same instance, such as after a view
        // rebuild, from registering it twice.
        if (!EventBusHolder.getDefault().isRegistered(this))
            EventBusHolder.getDefault().register(this)

        val isDarkMode = darkTheme

        view.findViewById<AppCompatTextView>(R.id.time_more).apply {
            setOnClickListener(this@TimeLocationFragment)
            val res = if (isDarkMode) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color
            val color = ContextCompat.getColor(context, res)
            setTextColor(color)
        }

        view.findViewById<AppCompatTextView>(R.id.location_more).apply {
            setOnClickListener(this@TimeLocationFragment)
            val res = if (isDarkMode) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color
            val color = ContextCompat.getColor(context, res)
            setTextColor(color)
        }

        val drawableId = if (isDarkMode) R.drawable.search_ic_return_dark else R.drawable.search_ic_return
        val drawable = ContextCompat.getDrawable(view.context, drawableId)
        // setCompoundDrawables uses the drawable's bounds as they are, so they are set here from
        // its minimum size. The same drawable object is attached to both labels.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        view.findViewById<AppCompatTextView>(R.id.time_more).setCompoundDrawables(null, null, drawable, null)
        view.findViewById<AppCompatTextView>(R.id.location_more).setCompoundDrawables(null, null, drawable, null)

        // time list
        timeList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // pos indexes timeResults, the same list the adapter displays, so the tapped position maps
        // to the shown result.
        val timeSearchAdapter = AlbumSearchAdapter(timeResults, object : ViewScrollListener {
            override fun onViewChanged(itemView: View, pos: Int) {
                selectedResult = timeResults[pos]
                SearchLiveDataHub.selectedResultLiveData.value = selectedResult
                showDetailFragment(this@TimeLocationFragment)
            }
        })
        timeList.setHasFixedSize(true)
        timeList.addItemDecoration(SearchSpacingDecoration())
        timeList.adapter = timeSearchAdapter

        // Observing with viewLifecycleOwner drops the observer with the view, and a rebuilt view
        // receives the latest value again. An emission that is null or not a list fails the cast
        // and throws.
        viewModel.yearSearchResults.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(searchResults: Any?) {
                timeResults.clear()
                timeResults.addAll(searchResults as List<SearchResult>)
                // A RefreshEvent is posted on every emission, including empty ones.
                EventBusHolder.getDefault().post(RefreshEvent())
                if (timeResults.size > 0) {
                    timeTitle.visibility = View.VISIBLE
                    // Republishes the first entry whose year equals the remembered selection. For
                    // example, if 2019 was selected and the new list is 2021, 2019, the fresh 2019
                    // object is published. With no match, the LiveData keeps its old value.
                    selectedResult?.let {
                        for (result in timeResults) {
                            if (result.year == it.year) {
                                SearchLiveDataHub.selectedResultLiveData.value = result
                                break
                            }
                        }
                    }
                } else {
                    timeTitle.visibility = View.GONE
                }
                // The whole list was replaced, so the entire adapter is refreshed.
                timeSearchAdapter.notifyDataSetChanged()
            }
        })

        // location list
        locationList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        val locationSearchAdapter = TimeSearchAdapter(locationResults, object : ViewScrollListener {
            override fun onViewChanged(itemView: View, pos: Int) {
                // pos indexes locationResults, mirroring the time list's tap handler.
                selectedResult = locationResults[pos]
                SearchLiveDataHub.selectedResultLiveData.value = selectedResult
                showDetailFragment(this@TimeLocationFragment)
            }
        })
        locationList.setHasFixedSize(true)
        locationList.addItemDecoration(SearchSpacingDecoration())
        locationList.adapter = locationSearchAdapter

        viewModel.localitySearchResults.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(searchResults: Any?) {
                locationResults.clear()
                locationResults.addAll(searchResults as List<SearchResult>)
                EventBusHolder.getDefault().post(RefreshEvent())
                if (locationResults.size > 0) {
                    locationTitle.visibility = View.VISIBLE
                    // Same re-selection as the year list, but matched on locality.
                    selectedResult?.let {
                        for (result in locationResults) {
                            if (result.locality == it.locality) {
                                SearchLiveDataHub.selectedResultLiveData.value = result
                                break
                            }
                        }
                    }
                } else {
                    locationTitle.visibility = View.GONE
                }
                locationSearchAdapter.notifyDataSetChanged()
            }
        })

        // Loads are requested after both observers are attached, so their results arrive through
        // them.
        viewModel.getSearchYearData()
        viewModel.getSearchLocalityData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.time_more -> {
                activity?.let {
                    if (it is AppCompatActivity) {
                        val fragment = TimeLocationMoreFragment()
                        // mode is set as a plain property before the fragment is added, not passed
                        // in its arguments.
                        fragment.mode = TimeLocationMoreFragment.MODE_TIME
                        UiHelper.addFragment(
                            it,
                            fragment,
                            R.id.child_fragment_container,
                            TimeLocationMoreFragment::class.simpleName,
                            false,
                            8
                        )
                    }
                }
            }
            R.id.location_more -> {
                activity?.let {
                    if (it is AppCompatActivity) {
                        val fragment = TimeLocationMoreFragment()
                        fragment.mode = TimeLocationMoreFragment.MODE_LOCATION
                        UiHelper.addFragment(
                            it,
                            fragment,
                            R.id.child_fragment_container,
                            TimeLocationMoreFragment::class.simpleName,
                            false,
                            8
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread and reloads both data sets; the new values reach the lists through
     * the observers set up in onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        viewModel.getSearchLocalityData()
        viewModel.getSearchYearData()
    }
}
