/*
 * Shows the groups of media items from the shared time LiveData in a themed list, and opens a
 * detail fragment for the group the user taps. The arguments give a time type, which picks the
 * title and is passed to the adapter. onCreateView binds and colours the views, and onViewCreated
 * creates the adapter before it registers dataObserver, which copies each CoverSource's
 * featuredGroups into timeGroups, the list handed to the adapter. selectGroup publishes the chosen
 * group, a sorted copy of the source and the row's texts to AlbumLiveData. selectedPosition
 * remembers the open group, so after new data arrives it is published again, or the detail screen
 * is closed if the group is gone.
 */
package app.time

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.UiHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.fenvaro.android.xmlparser.ads.AdsHelper
import app.appbar.ViewScrollListener
import app.model.CoverSource
import theme.ContextRefs
import device.DeviceCheckUtils
import app.media2.DarkModeChecker
import app.mediaselect.AlbumLiveData
import app.preferences.AppPreferences
import app.gallery.data2.GalleryDataHolder
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.gallery3.R
import com.google.android.material.appbar.MaterialToolbar
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import java.lang.ref.WeakReference

class TimeExpandFragment : Fragment() {
    /**
     * Stays -1 when there are no arguments, and a missing "time_type" key gives 0. Only 1 and 2
     * set a title in onViewCreated; any other value leaves titleView's text unchanged.
     */
    private var timeType = -1

    private lateinit var recyclerView: RecyclerView

    private lateinit var toolbar: MaterialToolbar

    private lateinit var titleView: AppCompatTextView

    private lateinit var giftSwitchView: GiftSwitchView

    private lateinit var timeExpandAdapter: TimeExpandAdapter

    /**
     * Only dataObserver fills this list, so its indexes are the adapter positions that selectGroup
     * and selectedPosition use.
     */
    private val timeGroups = mutableListOf<List<MediaItem>>()

    /**
     * Index of the group whose detail screen was opened, or -1 when none is open.
     */
    private var selectedPosition = -1

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // 从 Bundle 中获取参数
            timeType = bundle.getInt("time_type")
        }
    }

    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_time_expand, container, false)
        val context = view.context
        // 初始化或更新主题检查器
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

        recyclerView = view.findViewById(R.id.rv_time_expand)
        toolbar = view.findViewById(R.id.toolbar)
        titleView = view.findViewById(R.id.tv_title)
        giftSwitchView = view.findViewById(R.id.iv_gift_cover)
        // The gift view receives the view lifecycle's events, not the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(giftSwitchView)

        // The same light or dark colour fills both the root view and the toolbar.
        val bgColorRes = if (isDarkMode) {
            R.color.dark_fragment_time_expand_bg
        } else {
            R.color.fragment_time_expand_bg
        }
        view.setBackgroundResource(bgColorRes)
        toolbar.setBackgroundResource(bgColorRes)

        titleView.setTextColor(
            ContextCompat.getColor(
                view.context, if (isDarkMode) {
                    R.color.dark_fragment_expand_title
                } else {
                    R.color.fragment_expand_title
                }
            )
        )
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // dataObserver was registered with observeForever, which has no lifecycle owner, so it
        // stays registered until it is removed here.
        TimeLiveData.timeLiveData.removeObserver(dataObserver)

    }

    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = view.context
        // 初始化或更新主题检查器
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
        toolbar.setNavigationIcon(
            if (isDarkMode) {
                R.mipmap.common_btn_back_black_dark
            } else {
                R.mipmap.common_btn_back_black
            }
        )
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // The gift view is shown only when the device check passes and AdsHelper does not report
        // it as hidden.
        if (DeviceCheckUtils.isSupported() && !AdsHelper.isGiftHidden()) {
            giftSwitchView.visibility = View.VISIBLE
            AdsHelper.showGift(activity, giftSwitchView)
        } else {
            giftSwitchView.visibility = View.GONE
        }


        when (timeType) {
            1 -> {
                titleView.text = getString(R.string.cgallery_time_travel)
            }

            2 -> {
                titleView.text = getString(R.string.cgallery_time_featured_of_year)
            }
        }

        // The adapter starts with an empty timeGroups, which dataObserver fills later.
        timeExpandAdapter = TimeExpandAdapter(timeGroups, timeType, itemClickListener)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = timeExpandAdapter
        recyclerView.addItemDecoration(TimeExpandItemDecoration())
        // Registered after the adapter exists, because observeForever delivers an already-set
        // value at once, and the observer calls notifyDataSetChanged.
        TimeLiveData.timeLiveData.observeForever(dataObserver)
    }

    /**
     * A tap publishes the group to AlbumLiveData before TimeDetailFragment is added to the child
     * container. selectedPosition is recorded only when the host is an AppCompatActivity.
     */
    private val itemClickListener = object : ViewScrollListener {
        override fun onViewChanged(view: View, position: Int) {
            selectGroup(this@TimeExpandFragment, position)
            activity?.let {
                if (it is AppCompatActivity) {
                    val fragment = TimeDetailFragment()
                    val tag = TimeDetailFragment::class.simpleName
                    UiHelper.addFragment(
                        it, fragment, R.id.child_fragment_container,
                        tag, false, 8
                    )
                    selectedPosition = position
                }
            }
        }
    }

    /**
     * Replaces timeGroups with the new data. If the open group's index still exists, that group is
     * published again. Otherwise pendingUpdate is set, and a detail screen found by its tag is
     * closed with a back press. Example: with group 4 open and only 3 new groups, selectedPosition
     * becomes -1 and the detail screen is closed.
     */
    private val dataObserver = Observer<CoverSource> { coverSource ->
        timeGroups.clear()
        timeGroups.addAll(coverSource.featuredGroups)
        timeExpandAdapter.notifyDataSetChanged()
        if (selectedPosition>=0&&selectedPosition<timeGroups.size){
            selectGroup(this,selectedPosition)
        }else{
            GalleryDataHolder.pendingUpdate.value = true
            if (selectedPosition >= 0) {
                selectedPosition = -1
                if (activity?.supportFragmentManager?.findFragmentByTag(TimeDetailFragment::class.simpleName) != null) {
                    activity?.onBackPressed()
                }
            }
        }
    }

    companion object {
        fun selectGroup(fragment: TimeExpandFragment, position: Int) {
            // Out-of-range positions, such as 3 when there are three groups, return before
            // anything is published.
            if (position < 0 || position >= fragment.timeGroups.size) {
                return
            }
            val list = fragment.timeGroups[position]
            AlbumLiveData.mediaList.value = list

            // When the LiveData has no value, sortOption is set to null.
            val source = TimeLiveData.timeLiveData.value
            // Only the copy gets its featuredGroups replaced with the single sorted group.
            val sortSource = when {
                source == null -> null
                else -> source.copy()
            }?.apply {
                // Uses the same index as timeGroups, which was filled from this LiveData's
                // featuredGroups.
                val sourceList = featuredGroups[position]
                val sorted = when {
                    // Groups of zero or one item are copied without sorting, and larger groups are
                    // sorted with MediaItem.SORT_ASC.
                    sourceList.size <= 1 -> sourceList.toList()
                    else -> sourceList.sortedWith(MediaItem.SORT_ASC)
                }
                featuredGroups = listOf(sorted)
            }
            AlbumLiveData.sortOption.value = sortSource

            // This returns null for a row that is not laid out, and then albumName and albumTip
            // keep their earlier values.
            val holder = fragment.recyclerView.findViewHolderForLayoutPosition(position)
            if (holder is TimeExpandAdapter.ExpandViewHolder) {
                AlbumLiveData.albumName.value = holder.titleView.text.toString()
                AlbumLiveData.albumTip.value = holder.subtitleView.text.toString()
            }

            // sortOrder is reset to 0 on every selection that passes the range check.
            AlbumLiveData.sortOrder.value = 0
        }
    }
}
