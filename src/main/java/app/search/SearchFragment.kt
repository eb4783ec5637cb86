/*
 * Builds a search screen with a keyword field, two horizontal suggestion lists fed by the year and
 * locality results of the activity-shared HomeViewModel, and a result area that shows either a
 * summary or a "no photos" layout. Confirming text with the keyboard's search action stores the
 * trimmed text and asks the view model to search. The searchResults observer then refills
 * timeResult, counts the matching items, publishes up to eight newest items and the selected
 * result through SearchLiveDataHub, and swaps in a SearchResultListFragment while no detail page
 * is open. detailShow, detailResult, lastSelectPosition and searchText are shared by the back
 * callback, the click handler, the observers and the saved state. Because of them, back first
 * closes the result view, then the detail page, then the screen. EventBus registration happens at
 * the end of onViewCreated and is undone in onDestroy.
 */
package app.search

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.addFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ViewScrollListener
import app.event.MemoryUpdatedEvent
import app.gallery.viewmodel.HomeViewModel
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * The fragment handles clicks of the back, more and clear buttons itself. The view model is scoped
 * to the activity, so its LiveData is shared with other fragments of that activity.
 */
class SearchFragment : Fragment(), View.OnClickListener {
    private val viewModel: HomeViewModel by activityViewModels()

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private lateinit var searchEdt: EditText
    private lateinit var beforeSearchTimeRv: RecyclerView
    private lateinit var beforeSearchLocationRv: RecyclerView
    private lateinit var timeResultRv: RecyclerView
    private lateinit var beforeSearchLayout: LinearLayout
    private lateinit var searchResultLayout: LinearLayout
    private lateinit var hasResultLayout: LinearLayout
    private lateinit var searchCountText: AppCompatTextView
    private lateinit var moreButton: AppCompatTextView
    private lateinit var noResultLayout: RelativeLayout
    private lateinit var clearButton: ImageButton
    lateinit var timeTitle: AppCompatTextView
    lateinit var locationTitle: AppCompatTextView
    /**
     * Set by openDetail and cleared only by the back paths. It decides whether back pops the
     * detail page or closes the result view, and whether a results refresh may replace the result
     * list fragment.
     */
    private var detailShow = false
    /**
     * Combined result built by the more button or by the observer. It is kept across recreation
     * and rebuilt on refresh only while its searchText equals the current one.
     */
    var detailResult: SearchResult? = null
    /**
     * This list and the next are handed by reference to the suggestion adapters, so they must be
     * changed in place for the adapters to see new content.
     */
    val timeSearchResult = mutableListOf<SearchResult>()
    val locationSearchResult = mutableListOf<SearchResult>()
    /**
     * Rows of the keyword result list. The searchResults observer clears and refills this list in
     * place, so KeywordResultAdapter keeps the same instance.
     */
    private val timeResult = mutableListOf<SearchResult>()
    /**
     * Trimmed text of the last confirmed search. Empty means no active search, which onResume and
     * onMemoryUpdatedEvent check before searching again.
     */
    private var searchText = ""
    /**
     * Index in timeResult of the row last opened, or -1 for none. After a refresh it is used to
     * find that row again by title.
     */
    private var lastSelectPosition = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores what onSaveInstanceState wrote. The keys must match those used there exactly.
        savedInstanceState?.let {
            detailResult = savedInstanceState.getParcelable("key-show-detail-search-result")
            searchText = savedInstanceState.getString("key-search-text", "")
            detailShow = savedInstanceState.getBoolean("key-detail-show")
            lastSelectPosition = savedInstanceState.getInt("key-time-select-position", -1)
        }
        // Tied to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed. It relies on the views from onCreateView being set before any back press.
        activity?.onBackPressedDispatcher?.addCallback(
            this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (searchResultLayout.visibility == View.VISIBLE) {
                        if (!detailShow) {
                            beforeSearchLayout.visibility = View.VISIBLE
                            searchResultLayout.visibility = View.GONE
                            searchEdt.text.clear()
                            searchEdt.clearFocus()
                            return
                        }
                    }
                    if (detailShow) {
                        detailShow = false
                        detailResult = null
                        lastSelectPosition = -1
                        activity?.supportFragmentManager?.popBackStack()
                    } else {
                        // Disabling first keeps this same callback from catching the re-dispatched
                        // back press, which would otherwise come straight back here.
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            })
        activity?.let {
            // Creates the shared DarkModeChecker lazily from the stored theme, defaulting to -1
            // when none is saved, or just points the existing one at this activity. The
            // WeakReference keeps the checker from holding the activity alive.
            if (DarkModeChecker.INSTANCE == null) {
                val checker = DarkModeChecker()
                val preferences = AppPreferences.getInstance(it)
                checker.callback = preferences
                checker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
                checker.contextRef = WeakReference(it)
                DarkModeChecker.INSTANCE = checker
            } else {
                DarkModeChecker.INSTANCE!!.contextRef = WeakReference(it)
            }
            val darkModeChecker = DarkModeChecker.INSTANCE!!
            // Clears the translucent flags so that the solid bar color set below is what the
            // status and navigation bars show.
            it.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            it.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val barColor = ContextCompat.getColor(
                it,
                if (darkModeChecker.isDarkMode()) R.color.cgallery_zoom_statusbar_color else R.color.cgallery_white_status
            )
            val window = it.window
            window.navigationBarColor = barColor
            window.statusBarColor = barColor
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_search, container, false)
        searchEdt = view.findViewById(R.id.edt_search)
        val context = searchEdt.context
        // Repeats the checker setup from onCreate with the view's context, so isDarkMode is read
        // against the context currently in use.
        if (DarkModeChecker.INSTANCE == null) {
            val checker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            checker.callback = preferences
            checker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            checker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = checker
        } else {
            DarkModeChecker.INSTANCE!!.contextRef = WeakReference(context)
        }
        // Dark mode is read once here, and every color and icon below is chosen from it. A theme
        // change is reflected only when a new view is created.
        val darkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
        view.setBackgroundResource(if (darkMode) R.color.dark_fragment_search_bg else R.color.fragment_search_bg)
        val searchBar = view.findViewById<LinearLayout>(R.id.search_bar)
        searchBar.setBackgroundResource(if (darkMode) R.color.dark_toolbar_color else R.color.toolbar_color)
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // the drawable's minimum size first. The more button's drawable below gets the same
        // treatment.
        val searchDrawable = ContextCompat.getDrawable(searchEdt.context, if (darkMode) R.drawable.ic_photos_search_dark else R.drawable.ic_photos_search)
        if (searchDrawable != null) searchDrawable!!.setBounds(
            0,
            0,
            searchDrawable!!.getMinimumWidth(),
            searchDrawable!!.getMinimumHeight()
        )
        searchEdt.setCompoundDrawables(searchDrawable, null, null, null)
        view.findViewById<AppCompatImageView>(R.id.cgallery_no_photos_image).setImageResource(if (darkMode) R.mipmap.none_image_dark else R.mipmap.none_image)
        searchEdt.setTextColor(ContextCompat.getColor(view.context, if (darkMode) R.color.dark_fragment_search_input_text else R.color.fragment_search_input_text))
        searchEdt.setHintTextColor(ContextCompat.getColor(view.context, if (darkMode) R.color.dark_search_text else R.color.search_text))
        val searchEditeLayout = view.findViewById<LinearLayout>(R.id.search_edit_layout)
        searchEditeLayout.setBackgroundResource(if (darkMode) R.drawable.cgallery_bg_search_normal_dark else R.drawable.cgallery_bg_search_normal)
        beforeSearchTimeRv = view.findViewById(R.id.rv_before_search_time)
        beforeSearchLocationRv = view.findViewById(R.id.rv_before_search_location)
        beforeSearchLayout = view.findViewById(R.id.before_search_layout)
        searchResultLayout = view.findViewById(R.id.search_result_layout)
        timeResultRv = view.findViewById(R.id.rv_time_search_result)
        searchCountText = view.findViewById(R.id.tv_result_count)
        moreButton = view.findViewById(R.id.btn_more)
        hasResultLayout = view.findViewById(R.id.has_result_layout)
        noResultLayout = view.findViewById(R.id.cgallery_no_photos_layout)
        timeTitle = view.findViewById(R.id.tv_title_time)
        locationTitle = view.findViewById(R.id.tv_title_location)
        val titleTextColor = ContextCompat.getColor(view.context, if (darkMode) R.color.dark_search_text_title else R.color.search_text_title)
        timeTitle.setTextColor(titleTextColor)
        locationTitle.setTextColor(titleTextColor)
        searchCountText.setTextColor(titleTextColor)
        val backButton = view.findViewById<ImageButton>(R.id.btn_back)
        backButton.setOnClickListener(this)
        backButton.setImageResource(if (darkMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        clearButton = view.findViewById(R.id.btn_clear_search)
        clearButton.setImageResource(if (darkMode) R.drawable.search_ic_cancel_dark else R.drawable.search_ic_cancel)
        moreButton.setOnClickListener(this)
        val moreDrawable = ContextCompat.getDrawable(view.context, if (darkMode) R.drawable.search_ic_return_dark else R.drawable.search_ic_return)
        if(moreDrawable!=null) moreDrawable.setBounds(0, 0, moreDrawable.minimumWidth, moreDrawable.minimumHeight)
        moreButton.setCompoundDrawables(null, null, moreDrawable, null)
        val textColor = ContextCompat.getColor(moreButton.context, if (darkMode) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color)
        moreButton.setTextColor(textColor)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Reruns the stored search only when the field still shows text, for example on returning
        // to this screen, and switches to the result layout.
        if (searchText.isNotEmpty()&&searchEdt.getText()!=null&&searchEdt.getText().isNotEmpty()) {
            viewModel.search(searchText.trim())
            beforeSearchLayout.visibility = View.GONE
            searchResultLayout.visibility = View.VISIBLE
        }
    }

    /**
     * A null detailResult is not written, so on restore getParcelable gives null again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (detailResult != null)
            outState.putParcelable("key-show-detail-search-result", detailResult)
        outState.putString("key-search-text", searchText)
        outState.putBoolean("key-detail-show", detailShow)
        outState.putInt("key-time-select-position", lastSelectPosition)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        clearButton.setOnClickListener(this)
        // The clear button is only shown while the search field has text
        searchEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence?,
                start: Int, before: Int, count: Int
            ) {
                clearButton.visibility =
                    if (s != null && s.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Run the search from the keyboard's search action
        searchEdt.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (v != null) {
                    if (v.text.isNotEmpty()) {
                        searchText = v.text.toString().trim()
                        viewModel.search(v.text.toString().trim())
                        hideKeyboard()
                        beforeSearchLayout.visibility = View.GONE
                        searchResultLayout.visibility = View.VISIBLE
                    } else {
                        showKeyboard()
                    }
                }
                return@setOnEditorActionListener true
            }
            false
        }
        beforeSearchTimeRv.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // Time suggestions use AlbumSearchAdapter and location suggestions use TimeSearchAdapter.
        // Each gets a listener holding this fragment.
        val timeListener = TimeResultClickListener(this)
        val timeAdapter = AlbumSearchAdapter(timeSearchResult, timeListener)
        beforeSearchTimeRv.setHasFixedSize(true)
        beforeSearchTimeRv.addItemDecoration(SearchSpacingDecoration())
        beforeSearchTimeRv.adapter = timeAdapter
        beforeSearchLocationRv.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        val locationListener = LocationResultClickListener(this)
        val locationAdapter = TimeSearchAdapter(locationSearchResult, locationListener)
        beforeSearchLocationRv.setHasFixedSize(true)
        beforeSearchLocationRv.addItemDecoration(SearchSpacingDecoration())
        beforeSearchLocationRv.adapter = locationAdapter
        // Bound to viewLifecycleOwner, so these observers stop when the view is destroyed and
        // never touch views from an old view.
        viewModel.yearSearchResults.observe(viewLifecycleOwner, TimeSearchObserver(this, timeAdapter))
        viewModel.localitySearchResults.observe(viewLifecycleOwner, LocationSearchObserver(this, locationAdapter))
        timeResultRv.layoutManager = LinearLayoutManager(context)
        timeResultRv.setHasFixedSize(true)
        val listener = object : ViewScrollListener {
            // Remembers the position and publishes that row before openDetail, so the row is
            // already set when the detail page is added.
            override fun onViewChanged(view: View, position: Int) {
                lastSelectPosition = position
                val searchResult = timeResult[position]
                SearchLiveDataHub.selectedResultLiveData.value = searchResult
                openDetail()
            }
        }
        val timeResultAdapter = KeywordResultAdapter(timeResult, listener)
        timeResultRv.adapter = timeResultAdapter
        viewModel.searchResults.observe(viewLifecycleOwner) { searchResults ->
            // Remember the previously selected result so it can be selected again after the refresh
            var lastSearchResult: SearchResult? = null
            // The bounds check matters because a previous refresh may have left fewer rows than
            // the stored position.
            if (lastSelectPosition != -1 && lastSelectPosition < timeResult.size)
                lastSearchResult = timeResult[lastSelectPosition]
            timeResult.clear()
            timeResult.addAll(searchResults)
            timeResultAdapter.notifyDataSetChanged()
            if (searchResults.isNotEmpty()) {
                hasResultLayout.visibility = View.VISIBLE
                noResultLayout.visibility = View.GONE
                // Only entries whose month is null are counted. For example, results [A with no
                // month and 3 items, B with month 5 and 2 items] give a count of 3 and only A's
                // items. If no entry lacks a month, all entries are summed, so [B with 2 items, C
                // with 4 items] gives 6.
                var count = 0
                val mediaItems = mutableListOf<MediaItem>()
                searchResults?.forEach { searchResult ->
                    if (searchResult.month == null) {
                        count += searchResult.list.size
                        mediaItems.addAll(searchResult.list)
                    }
                }
                if (mediaItems.isEmpty()) {
                    searchResults.forEach { searchResult ->
                        count += searchResult.list.size
                        mediaItems.addAll(searchResult.list)
                    }
                }
                mediaItems.sortWith(MediaItem.SORT_DESC)
                searchCountText.text = String.format(getString(R.string.search_item_count), count)
                // Keeps at most the first 8 items after the descending sort. They are copied into
                // a new ArrayList, so the published list does not share storage with mediaItems.
                val newList = if (mediaItems.size > 8) mediaItems.subList(0, 8) else mediaItems
                SearchLiveDataHub.mediaListLiveData.value = ArrayList(newList)
                // Rebuilds the combined detail from the fresh items only when the open detail
                // belongs to the current search. Title and searchText come from the first result.
                if (detailResult != null && detailResult!!.searchText == searchText) {
                    val searchResult = searchResults!![0]
                    detailResult = SearchResult(
                        count = mediaItems.size, list = mediaItems,
                        title = searchResult.searchText, searchText = searchResult.searchText
                    )
                    SearchLiveDataHub.selectedResultLiveData.value = detailResult
                }
                // A null detailResult with a remembered position means the detail came from a row
                // click. In that case the row with the same title is republished; if no title
                // matches, nothing is published.
                if (detailShow &&
                    lastSelectPosition != -1 &&
                    detailResult == null &&
                    lastSearchResult != null) {
                    val searchResult =
                        searchResults.firstOrNull { lastSearchResult.title == it.title }
                    if (searchResult != null)
                        SearchLiveDataHub.selectedResultLiveData.value = searchResult
                }
                // The result list fragment is replaced on every refresh, but only while no detail
                // is showing, and it receives this fragment's arguments.
                if (!detailShow) {
                    childFragmentManager.beginTransaction().replace(R.id.item_search_result_container, SearchResultListFragment().apply {
                        arguments = this@SearchFragment.arguments
                    }).commit()
                }
            } else {
                hasResultLayout.visibility = View.GONE
                noResultLayout.visibility = View.VISIBLE
            }
        }
        // Loads both suggestion lists for the first time; their results arrive through the
        // observers set up above.
        viewModel.getSearchYearData()
        viewModel.getSearchLocalityData()
        // The check is needed because onViewCreated can run again on the same fragment instance,
        // and EventBus throws when an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        showKeyboard()
    }

    override fun onClick(v: View?) {
        // Builds the same combined result as the observer: month-less entries first, or all
        // entries if none lack a month. Here the items are not sorted, and the count is the number
        // of items. timeResult[0] is reached only after the emptiness check.
        if (v?.id == R.id.btn_more) {
            val mediaItems = mutableListOf<MediaItem>()
            if (timeResult != null && timeResult.isNotEmpty()) {
                timeResult.forEach { searchResult ->
                    if (searchResult.month == null) {
                        mediaItems.addAll(searchResult.list)
                    }
                }
                if (mediaItems.isEmpty()) {
                    timeResult.forEach { searchResult ->
                        mediaItems.addAll(searchResult.list)
                    }
                }
                val searchResult = timeResult[0]
                detailResult = SearchResult(
                    count = mediaItems.size, list = mediaItems,
                    title = searchResult.searchText, searchText = searchResult.searchText
                )
                SearchLiveDataHub.selectedResultLiveData.value = detailResult
                openDetail()
            }
        } else if (v?.id == R.id.btn_back) {
            // Hides the keyboard first, then runs the same steps as the back callback after 300
            // ms. The final onBackPressed goes through the back dispatcher, so the callback from
            // onCreate also sees it.
            hideKeyboard()
            beforeSearchTimeRv.postDelayed({
                if (searchResultLayout.visibility == View.VISIBLE) {
                    if (!detailShow) {
                        beforeSearchLayout.visibility = View.VISIBLE
                        searchResultLayout.visibility = View.GONE
                        searchEdt.text.clear()
                        searchEdt.clearFocus()
                        return@postDelayed
                    }
                }
                if (detailShow) {
                    detailShow = false
                    detailResult = null
                    lastSelectPosition = -1
                    activity?.supportFragmentManager?.popBackStack()
                } else {
                    activity?.onBackPressed()
                }
            }, 300)
        } else if (v?.id == R.id.btn_clear_search) {
            // Resets searchText and detailResult so that onResume and memory events do not rerun
            // the old search. The result view is closed only when no detail page is open.
            searchEdt.text.clear()
            searchText = ""
            detailResult = null
            showKeyboard()
            if (searchResultLayout.visibility == View.VISIBLE) {
                if (!detailShow) {
                    beforeSearchLayout.visibility = View.VISIBLE
                    searchResultLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so views and LiveData values can be set directly. It reloads
     * both suggestion lists and repeats the active search; the results come back through the
     * observers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        viewModel.getSearchLocalityData()
        viewModel.getSearchYearData()
        if (searchText.isNotEmpty())
            viewModel.search(searchText)
    }

    /**
     * Hides the soft keyboard of the search field.
     */
    fun hideKeyboard() {
        // Does nothing when the fragment has no context, and uses the search field's window token
        // to find which window to hide the keyboard from.
        context?.let {
            val inputMethodManager =
                it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(searchEdt.windowToken, 0)

        }
    }

    /**
     * Opens the search result detail page.
     */
    fun openDetail() {
        // detailShow is set before the page is added, so the next results refresh keeps the result
        // list fragment and back closes the detail. The page is added to child_fragment_container,
        // tagged with the class's simple name.
        detailShow = true
        hideKeyboard()
        (activity as? AppCompatActivity)?.addFragment(
            SearchResultDetailFragment.newInstance(arguments),
            R.id.child_fragment_container,
            SearchResultDetailFragment::class.simpleName,
        )
    }

    private fun showKeyboard() {
        // The field must be focused for showSoftInput to open the keyboard for it. SHOW_IMPLICIT
        // marks the request as not made explicitly by the user.
        searchEdt.requestFocus()
        activity?.let {
            val inputMethodManager =
                it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(searchEdt, InputMethodManager.SHOW_IMPLICIT)

        }
    }


}
