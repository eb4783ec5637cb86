/*
 * Hosts the gallery home screen: a collapsing app bar with tabs for a GalleryHomeFragment pager, a
 * search button, a gift badge, a banner ad and a header for selection mode. Several AppBarLayout
 * offset listeners react to how far the bar has collapsed. They toggle search visibility and drive
 * tab margin, title size and title padding. The activity and the child fragments talk through
 * EventBus: it posts reenter and activity-result events, and it subscribes to selection and app
 * bar events between onStart and onStop. The fragment calls back through HomeCallbacks once its
 * pager exists, which is when the tabs are built and a delayed data sync is scheduled.
 */
package com.fenvaro.photos.gallery.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.commit
import androidx.lifecycle.UiHelper
import app.appbar.AppBarFractionListener
import app.appbar.AppBarStateListener
import app.appbar.BottomMarginOffsetListener
import app.base.PermissionActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.gallery3.R
import com.fenvaro.photos.gallery.ui.widget.TabItem
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.umeng.analytics.MobclickAgent
import device.DeviceCheckUtils
import app.event.ActivityReenterEvent
import app.event.HomeActivityResultEvent
import app.event.HomeAppbarExpandEvent
import app.event.SelectModeEvent
import app.event.SelectSizeChangeEvent
import app.gallery.state.GalleryHomeFragment
import net.fenvaro.android.xmlparser.ads.AdsManager
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import net.fenvaro.android.xmlparser.ads.AdsHelper
import promotion.GiftBean
import promotion.GiftListCallback
import app.search.SearchFragment
import app.media2.DimenUtils
import app.gallery.viewmodel.HomeViewModel
import java.util.ArrayList

/**
 * Implements HomeCallbacks so GalleryHomeFragment can report pager setup and page changes, and
 * GiftListCallback to receive the gift list requested in onCreate.
 */
class GalleryHomeActivity : PermissionActivity(), GalleryHomeFragment.HomeCallbacks,
    View.OnClickListener,
    GiftListCallback {

    /**
     * Current pager page as reported by onPageSelected; saved in onSaveInstanceState and read by
     * AppBarOffsetListener, which only touches the search button on page 0.
     */
    private var viewPagerPosition = 0

    /**
     * Assigned in onCreate right after the replace transaction; back, click and restore handling
     * reach photosFragment, albumFragment and viewPager through it, so they rely on onCreate
     * having run.
     */
    lateinit var galleryHomeFragment: GalleryHomeFragment
    private lateinit var toolbar: Toolbar
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var tabLayout: TabLayout
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var btnSearch: AppCompatImageView
    private lateinit var giftBadgeView: GiftBadgeActionView
    private lateinit var selectLayout: RelativeLayout
    private lateinit var bannerAdLayout: FrameLayout
    /**
     * Null when loadBanner returns no view; destroyed in onDestroy.
     */
    private var adView: AdView? = null

    private lateinit var selectBigTitle: AppCompatTextView
    private lateinit var selectAllBtn: AppCompatImageView
    /**
     * Set only by onSelectModeChangeEvent; while true, onClick handles the cancel and select-all
     * buttons and ignores search.
     */
    var selectMode = false

    // 1 = expanded, 2 = collapsed, 3 = in between
    private var appBarState = 1
    /**
     * Makes the delayed sync in onViewPagerInitialized run at most once per activity instance,
     * even if the pager is initialized again.
     */
    private var tabsInitialized = false
    /**
     * Title resources indexed by pager position, so the pager may have at most three pages or the
     * lookup in the mediator throws.
     */
    private val tabTitles: List<Int> = listOf(
        R.string.meme_photo,
        R.string.albums,
        R.string.memory
    )
    /**
     * Tabs collected as the mediator configures them so TitleSizeUpdater can resize each TabItem;
     * entries are only ever appended.
     */
    private val tabItems = ArrayList<TabLayout.Tab>()

    private val viewModel: HomeViewModel by viewModels()

    /**
     * True when a search tap showed an interstitial; onResume then opens search and clears the
     * flag.
     */
    private var pendingChildFragment = false

    /**
     * Adds the search screen to the child container, tagged with SearchFragment's simple class
     * name.
     */
    private fun openChildFragment() {
        val searchFragment = SearchFragment()
        UiHelper.addFragment(
            this,
            searchFragment,
            R.id.child_fragment_container,
            SearchFragment::class.simpleName
        )
    }

    private fun hideSearchButton() {
        btnSearch.visibility = View.GONE
    }

    private fun showSearchButton() {
        btnSearch.visibility = View.VISIBLE
    }

    /**
     * The class loader is set first so the MediaItem parcelable in the extras can be unmarshalled.
     * An event is posted only when a result item exists; the fragment key passed along may be
     * null.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem = data.getParcelableExtra<MediaItem>("key-result-shared")
            val keyFromFragment = data.getStringExtra("args-from-fragment")
            if (mediaItem != null) {
                EventBus.getDefault()
                    .post(ActivityReenterEvent(mediaItem, keyFromFragment))
            }

        }
        super.onActivityReenter(resultCode, data)
    }

    /**
     * Forwards every result, whatever its request code, to subscribers instead of handling it
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EventBus.getDefault()
            .post(HomeActivityResultEvent(requestCode, resultCode, data))
    }

    /**
     * The event carries no data; receiving it only collapses the app bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppbarExpand(@Suppress("unused") event: HomeAppbarExpandEvent) {
        appBarLayout.setExpanded(false)
    }

    /**
     * Order matters: pending fragment back stack entries go to the dispatcher first, then photo
     * selection is exited, then album selection is reset; only when none applied does AdsHelper's
     * exit routine run.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            onBackPressedDispatcher.onBackPressed()
            return
        }
        var needToastExit = true
        if (galleryHomeFragment.photosFragment.isSelectionMode()) {
            galleryHomeFragment.photosFragment.exitSelectionMode()
            needToastExit = false
        } else if (galleryHomeFragment.albumFragment.isSelectionMode()) {
            galleryHomeFragment.albumFragment.resetSelectionMode()
            needToastExit = false
        }
        if (needToastExit) {
            AdsHelper.exitRateWithoutAds(this)
        }
    }

    override fun onClick(v: View?) {
        if (!selectMode) {
            when (v?.id) {
                R.id.btn_search -> {
                    // When showInterstitialAd returns true, opening search waits until onResume;
                    // when it returns false, search opens at once.
                    pendingChildFragment = AdsManager.getInstance().showInterstitialAd()
                    if (!pendingChildFragment) {
                        openChildFragment()
                    }
                }
            }
        } else {
            // Actions go to whichever fragment is selecting, checking photos before albums.
            when (v?.id) {
                R.id.select_cancel -> {
                    if (galleryHomeFragment.photosFragment.isSelectionMode()) {
                        galleryHomeFragment.photosFragment.exitSelectionMode()
                    } else if (galleryHomeFragment.albumFragment.isSelectionMode()) {
                        galleryHomeFragment.albumFragment.resetSelectionMode()
                    }
                }
                R.id.select_all -> {
                    // The button's selected flag is the toggle state: unselected means select
                    // everything, selected means clear. Only the clear branch resets the title
                    // count here.
                    if (!selectAllBtn.isSelected) {
                        if (galleryHomeFragment.photosFragment.isSelectionMode()) {
                            galleryHomeFragment.photosFragment.selectAllItems()
                        } else if (galleryHomeFragment.albumFragment.isSelectionMode()) {
                            galleryHomeFragment.albumFragment.selectAllAlbums()
                        }
                        selectAllBtn.isSelected = true
                    } else {
                        if (galleryHomeFragment.photosFragment.isSelectionMode()) {
                            galleryHomeFragment.photosFragment.clearSelection()
                        } else if (galleryHomeFragment.albumFragment.isSelectionMode()) {
                            galleryHomeFragment.albumFragment.clearSelection()
                        }
                        selectAllBtn.isSelected = false
                        updateSelectTitle(0)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_home)
        UiHelper.setStatusBarTheme(this, darkTheme)
        toolbar = findViewById(R.id.anim_toolbar)
        collapsingToolbar = findViewById(R.id.collapsing_toolbar)
        tabLayout = findViewById(R.id.tab_layout)
        btnSearch = findViewById(R.id.btn_search)
        btnSearch.setImageResource(if (darkTheme) R.drawable.ic_search2_dark else R.drawable.ic_search2)
        appBarLayout = findViewById(R.id.app_bar)

        // One resolved color serves both as the collapsed scrim and as the app bar background.
        val colorResId = ContextCompat.getColor(
            this,
            if (darkTheme) R.color.dark_activity_home_toolbar else R.color.activity_home_toolbar
        )
        collapsingToolbar.setContentScrimColor(colorResId)
        appBarLayout.setBackgroundColor(colorResId)

        // An empty title keeps the support action bar from drawing any title text.
        toolbar.title = ""
        setSupportActionBar(toolbar)

        // replace removes whatever the container holds, including a fragment restored after
        // recreation, before adding this new instance.
        val galleryHomeFragment = GalleryHomeFragment()
        supportFragmentManager.commit {
            replace(R.id.container, galleryHomeFragment)
        }
        this.galleryHomeFragment = galleryHomeFragment

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            // The cast assumes each tab's custom view is a TabItem, as onViewPagerInitialized sets
            // it; selected tabs turn blue and unselected ones return to the theme default.
            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.let {
                    (it.customView as TabItem).setTextColor(
                        ContextCompat.getColor(
                            this@GalleryHomeActivity,
                            R.color.title_blue
                        )
                    )
                }

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.let {
                    (it.customView as TabItem).setTextColor(
                        ContextCompat.getColor(
                            this@GalleryHomeActivity,
                            if (darkTheme) R.color.dark_activity_home_tab_default else R.color.activity_home_tab_default
                        )
                    )
                }
            }
        })
        // Five listeners receive every offset change: state tracking, the inherited bottom-margin
        // handling, and three value updaters. These run the tab end margin between 22 dp and 96 dp
        // (in pixels), the title text size between 26 and 19, and the title start padding between
        // 40 dp and 56 dp (in pixels).
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener())
        appBarLayout.addOnOffsetChangedListener(ScrollListener())
        appBarLayout.addOnOffsetChangedListener(
            TabMarginUpdater(
                DimenUtils.dpToPx(
                    this,
                    22
                ), DimenUtils.dpToPx(this, 96)
            )
        )
        appBarLayout.addOnOffsetChangedListener(TitleSizeUpdater(26, 19))
        appBarLayout.addOnOffsetChangedListener(
            TitlePaddingUpdater(
                DimenUtils.dpToPx(
                    this,
                    40
                ), DimenUtils.dpToPx(this, 56)
            )
        )

        AdsHelper.loadAppList(this, "/PhotoAppList.xml")
        // The gift list result arrives in onGiftListLoaded.
        AdsHelper.requestGiftList(this, this)
        giftBadgeView = findViewById(R.id.ml_menu_gift)
        giftBadgeView.setGiftColor(
            ContextCompat.getColor(
                this,
                if (darkTheme) R.color.dark_gift_badge_action_view else R.color.gift_badge_action_view
            )
        )
        val marginLayoutParams = btnSearch.layoutParams as ViewGroup.MarginLayoutParams
        // With gifts supported the badge is made visible and the search button gets a negative 4
        // dp right margin; otherwise the badge keeps its layout visibility and the button gets a
        // 29 dp right margin.
        if (DeviceCheckUtils.isGiftSupported()) {
            giftBadgeView.visibility = View.VISIBLE
            marginLayoutParams.rightMargin = -DimenUtils.dpToPx(this, 4)
        } else {
            marginLayoutParams.rightMargin = DimenUtils.dpToPx(this, 29)
        }

        bannerAdLayout = findViewById(R.id.main_bannerAd)
        adView = AdsManager.getInstance().loadBanner(applicationContext, bannerAdLayout)


        //select mode views
        selectLayout = findViewById(R.id.select_layout)
        selectBigTitle = findViewById(R.id.select_big_title)
        selectBigTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (darkTheme) R.color.dark_select_title_color else R.color.select_title_color
            )
        )
        selectAllBtn = findViewById(R.id.select_all)

        btnSearch.setOnClickListener(this)
        // Hidden at start because appBarState starts at 1 (expanded) and the page at 0, where
        // search only shows when collapsed.
        hideSearchButton()
        findViewById<AppCompatImageView>(R.id.select_cancel).setImageResource(if (darkTheme) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
        selectAllBtn.setImageResource(if (darkTheme) R.drawable.gallery3_select_all_dark else R.drawable.gallery3_select_all)
    }

    /**
     * Releases AdsHelper, then detaches the banner from its container before destroying it.
     */
    override fun onDestroy() {
        super.onDestroy()
        AdsHelper.release()
        bannerAdLayout.removeAllViews()
        adView?.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the analytics resume call in onResume.
        MobclickAgent.onPause(this)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey("key_viewpager_position")) {
            val viewPagerPosition =
                savedInstanceState.getInt("key_viewpager_position", 0)
            // Applies the saved page straight to the fragment's pager; a bundle without the key
            // leaves the pager as it is.
            galleryHomeFragment.viewPager.currentItem = viewPagerPosition
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // Opens search deferred by onClick once the activity is resumed after the interstitial.
        if (pendingChildFragment) {
            openChildFragment()
            pendingChildFragment = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the last page reported by onPageSelected, 0 if none was reported.
        outState.putInt("key_viewpager_position", viewPagerPosition)
    }

    /**
     * Adds no behavior of its own; it exposes the outer activity as galleryHomeActivity to the
     * inherited BottomMarginOffsetListener logic.
     */
    inner class ScrollListener : BottomMarginOffsetListener() {
        val galleryHomeActivity: GalleryHomeActivity get() = this@GalleryHomeActivity
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        selectMode = event.inSelectMode
        if (selectMode) {
            tabLayout.visibility = View.GONE
            selectLayout.visibility = View.VISIBLE
            selectBigTitle.visibility = View.VISIBLE
            updateSelectTitle(0)
            toolbar.alpha = 0f
        } else {
            tabLayout.visibility = View.VISIBLE
            selectLayout.visibility = View.GONE
            selectBigTitle.visibility = View.GONE
            toolbar.alpha = 1f
            updateSelectTitle(0)
            selectAllBtn.isSelected = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        if (selectMode) {
            updateSelectTitle(event.size)
            selectAllBtn.isSelected = event.size == event.totalSize
        }
    }

    /**
     * Formats the count into the selection title string resource.
     */
    private fun updateSelectTitle(size: Int) {
        selectBigTitle.text = getString(R.string.other_project_music_eq_selected_s, size)

    }

    override fun onStart() {
        super.onStart()
        // Registration lives in onStart and unregistration in onStop, so the subscriber methods
        // here only receive events while the activity is started.
        EventBus.getDefault().register(this)
        AdsHelper.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    inner class AppBarOffsetListener : AppBarStateListener() {
        /**
         * Records the state as 1, 2 or 3. On page 0 only, it hides search when expanded and shows
         * it when collapsed; intermediate offsets leave the button alone.
         */
        override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
            when (state) {
                STATE_EXPANDED -> {
                    appBarState = 1
                    if (viewPagerPosition == 0) {
                        hideSearchButton()
                    }
                }
                STATE_COLLAPSED -> {
                    appBarState = 2
                    if (viewPagerPosition == 0) {
                        showSearchButton()
                    }
                }
                else -> appBarState = 3
            }
        }
    }

    inner class TabMarginUpdater(startValue: Int, endValue: Int) :
        AppBarFractionListener(startValue, endValue) {
        /**
         * The received value becomes the tab layout's end margin in pixels, truncated to Int;
         * reassigning the params makes the layout pick up the change.
         */
        override fun onFractionChanged(fraction: Float) {
            val params = tabLayout.layoutParams as FrameLayout.LayoutParams
            params.marginEnd = fraction.toInt()
            tabLayout.layoutParams = params
        }

    }

    inner class TitleSizeUpdater(startValue: Int, endValue: Int) :
        AppBarFractionListener(startValue, endValue) {
        /**
         * The value is applied as the selection title's text size in sp and passed to every
         * collected TabItem.
         */
        override fun onFractionChanged(fraction: Float) {
            selectBigTitle.textSize = fraction
            tabItems.forEach {
                (it.customView as TabItem).setTextSize(fraction)
            }
        }
    }

    inner class TitlePaddingUpdater(startValue: Int, endValue: Int) :
        AppBarFractionListener(startValue, endValue) {
        /**
         * The value becomes the title's left padding in pixels, truncated to Int, with the other
         * sides zeroed.
         */
        override fun onFractionChanged(fraction: Float) {
            selectBigTitle.setPadding(fraction.toInt(), 0, 0, 0)
        }
    }

    /**
     * Stores the gifts, then refreshes gift state; an IllegalStateException there is printed and
     * ignored. The badge updates only where gifts are supported, and the method always returns
     * true.
     */
    override fun onGiftListLoaded(items: ArrayList<GiftBean>): Boolean {
        AdsHelper.setGiftApps(items)
        try {
            AdsHelper.refreshGiftState(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (DeviceCheckUtils.isGiftSupported()) {
            giftBadgeView.updateBadge()
        }
        return true
    }

    /**
     * Called by the fragment once its pager exists. One LayoutParams instance is shared by every
     * TabItem, with a 23 dp right margin converted to pixels.
     */
    override fun onViewPagerInitialized() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        layoutParams.rightMargin =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, resources.displayMetrics)
                .toInt()

        // The callback runs for each page when attached; each tab gets a TabItem in the default
        // color, and later coloring on selection is left to the listener registered in onCreate.
        TabLayoutMediator(tabLayout, galleryHomeFragment.viewPager) { tab, position ->
            val tabItem = TabItem(this)
            tabItem.layoutParams = layoutParams
            tabItem.text = getString(tabTitles[position])
            tabItem.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (darkTheme) R.color.dark_activity_home_tab_default else R.color.activity_home_tab_default
                )
            )
            tab.customView = tabItem
            tab.view.setPaddingRelative(0, 0, 0, 0)
            // Strip the default minimum width, padding and margins of every tab view
            val contentView = tabLayout.getChildAt(0)
            // Child 0 of the TabLayout holds the tab views; the loop runs on every callback, so
            // tabs built earlier are reset again each time.
            if (contentView is ViewGroup) {
                for (i in 0 until contentView.childCount) {
                    val child = contentView.getChildAt(i)
                    child.minimumWidth = 0
                    child.setPadding(0, 0, 0, 0)
                    val lp = child.layoutParams
                    if (lp is ViewGroup.MarginLayoutParams) {
                        lp.marginStart = 0
                        lp.marginEnd = 0
                        lp.leftMargin = 0
                        lp.rightMargin = 0
                    }
                }
            }

            tabItems.add(tab)
        }.attach()

        if (!tabsInitialized) {
            tabsInitialized = true
            // Posting on tabLayout runs syncData on the main thread 3000 ms later, once.
            tabLayout.postDelayed({
                viewModel.syncData()
            }, 3000)
        }
    }

    /**
     * Page 0 shows search only when the bar is collapsed (appBarState 2); pages 1 and 2 always
     * show it; any other position leaves visibility unchanged.
     */
    override fun onPageSelected(position: Int) {
        viewPagerPosition = position
        when (position) {
            0 -> {
                if (appBarState == 2) {
                    showSearchButton()
                } else {
                    hideSearchButton()
                }
            }
            1 -> {
                showSearchButton()
            }
            2 -> {
                showSearchButton()
            }
        }
    }

}
