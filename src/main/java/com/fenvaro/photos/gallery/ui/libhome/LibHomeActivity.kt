/*
 * Runs the library home screen: a HomeFragment whose ViewPager is bound to the TabLayout once the
 * fragment reports it is ready, a toolbar with search and gift actions, and a banner ad. Selection
 * mode is driven by EventBus events. A SelectModeEvent swaps the toolbar for the selection bar,
 * and a SelectSizeChangeEvent updates the bar's count and select-all state. The bar's buttons and
 * the back key call into the photos or albums fragment, checking photos first. Events are only
 * received between onStart and onStop, and the current pager page is saved and restored under one
 * bundle key.
 */
package com.fenvaro.photos.gallery.ui.libhome

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.commit
import androidx.lifecycle.addFragment
import androidx.lifecycle.setStatusBarTheme
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.gallery3.R
import com.fenvaro.photos.gallery.ui.widget.TabItem
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.base.PermissionActivity
import app.event.ActivityFinishEvent
import app.event.ActivityReenterEvent
import app.event.SelectModeEvent
import app.event.SelectSizeChangeEvent
import app.gallery.viewmodel.HomeViewModel
import gallery.home.HomeFragment
import net.fenvaro.android.xmlparser.ads.AdsManager
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import net.fenvaro.android.xmlparser.ads.AdsHelper
import promotion.GiftListCallback as GiftCallback
import promotion.GiftBean as GiftItem
import device.DeviceCheckUtils

/**
 * Acts as the gift-list callback passed to AdsHelper.register, as the HomeFragment listener that
 * learns when the pager exists, and as the click listener for the select-all and cancel buttons.
 */
class LibHomeActivity : PermissionActivity(), GiftCallback, HomeFragment.HomeListener, View.OnClickListener {
    private lateinit var mToolbar: Toolbar
    private lateinit var mBannerAdLayout: FrameLayout
    private lateinit var mTabLayout: TabLayout
    private lateinit var mSelectLayout: RelativeLayout
    private lateinit var mSelectTitle: AppCompatTextView
    private lateinit var mSelectAllBtn: AppCompatImageView
    private var bannerAd: AdView? = null
    private lateinit var mHomeFragment: HomeFragment
    private val viewModel by viewModels<HomeViewModel>()
    private lateinit var mGiftBadgeActionView: GiftBadgeActionView
    /**
     * Keeps the delayed sync to one per activity instance; a recreated activity starts with false
     * and queues the sync again.
     */
    private var delayedRunScheduled = false
    /**
     * Mirrors the last SelectModeEvent; size events are ignored while this is false.
     */
    private var selectMode = false
    /**
     * Indexed by pager position in onViewPagerReady, so it needs at least as many entries as the
     * pager has pages, or getString is handed an out-of-range index.
     */
    private val tabTitles = listOf(R.string.meme_photo, R.string.albums, R.string.memory)

    /**
     * Returns true for every item, so clicks on unmatched ids are consumed as well.
     */
    private val toolbarMenuListener = Toolbar.OnMenuItemClickListener { menuItem ->
        when (menuItem?.itemId) {
            R.id.cgallery_action_search -> {
                // Created by class name through the fragment factory and given the same "args"
                // bundle as the home fragment, then added over it in child_fragment_container
                // under the tag "SearchFragment".
                val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, "app.search.SearchFragment")
                val args = intent.getBundleExtra("args")
                fragment.arguments = args
                addFragment(fragment, R.id.child_fragment_container, "SearchFragment")
            }
        }
        true
    }

    private fun updateSelectTitle(size: Int) {
        // The count is passed as the format argument, so a size of 3 fills the selected-items
        // string with 3.
        mSelectTitle.text = getString(R.string.other_project_music_eq_selected_s, size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_home)
        // 设置主题
        setStatusBarTheme(this@LibHomeActivity, darkTheme)
        // 设置背景
        findViewById<ConstraintLayout>(R.id.activity_lib_home_layout).setBackgroundResource(if (darkTheme) R.color.dark_activity_lib_home_bg else R.color.activity_lib_home_bg)
        mBannerAdLayout = findViewById(R.id.main_bannerAd)
        // Registers this activity as the gift callback, so onGiftListLoaded is invoked with the
        // loaded list.
        AdsHelper.register(this@LibHomeActivity, this)
        // The returned AdView is kept so that onDestroy can destroy it.
        bannerAd = AdsManager.getInstance().loadBanner(applicationContext, mBannerAdLayout)
        mToolbar = findViewById(R.id.lib_home_toolbar)
        mToolbar.setNavigationIcon(if (darkTheme) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        mToolbar.menu.findItem(R.id.cgallery_action_search).setIcon(if (darkTheme) R.drawable.ic_search2_dark else R.drawable.ic_search2)
        mToolbar.setNavigationOnClickListener { onBackPressed() }
        mToolbar.setOnMenuItemClickListener(toolbarMenuListener)
        val giftViewMenuItem = mToolbar.menu.findItem(R.id.cgallery_action_gift_view)
        // The menu item's action view must be a GiftBadgeActionView, otherwise this cast throws.
        mGiftBadgeActionView = giftViewMenuItem.actionView as GiftBadgeActionView
        // Devices that fail this check hide the badge, and onGiftListLoaded repeats the same check
        // before updating it.
        if (DeviceCheckUtils.isSupported()) {
            mGiftBadgeActionView.setGiftColor(getColor(if (darkTheme) R.color.dark_gift_badge_action_view else R.color.gift_badge_action_view))
        } else {
            mGiftBadgeActionView.visibility = View.GONE
        }
        val args = intent.getBundleExtra("args")
        val fragment = HomeFragment()
        args?.let {
            fragment.arguments = args
        }
        // The HomeFragment created here is the one every later call reaches through mHomeFragment.
        supportFragmentManager.commit {
            replace(R.id.container, fragment)
        }
        mHomeFragment = fragment
        mTabLayout = findViewById(R.id.lib_home_table)
        // Colours the tabs only; the custom view cast to TabItem is the one set in
        // onViewPagerReady. The selected tab turns blue, a deselected one returns to the theme
        // default, and reselection does nothing.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val tabItem = it.customView as TabItem
                    tabItem.setTextColor(getColor(if (darkTheme) R.color.dark_activity_home_tab_default else R.color.activity_home_tab_default))
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val tabItem = it.customView as TabItem
                    tabItem.setTextColor(getColor(R.color.title_blue))
                }
            }

        })
        mSelectLayout = findViewById(R.id.select_layout)
        mSelectTitle = findViewById(R.id.select_title)
        mSelectAllBtn = findViewById<AppCompatImageView>(R.id.select_all)
        mSelectAllBtn.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.select_cancel).setOnClickListener(this)
        if (!delayedRunScheduled) {
            delayedRunScheduled = true
            // Posting on a view runs syncData on the main thread after 3000 ms.
            mTabLayout.postDelayed({
                viewModel.syncData()
            }, 3000)
        }
        findViewById<AppCompatImageView>(R.id.select_cancel).setImageResource(if (darkTheme) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
        mSelectTitle.setTextColor(getColor(if (darkTheme) R.color.dark_select_title_color else R.color.select_title_color))
        mSelectAllBtn.setImageResource(if (darkTheme) R.drawable.gallery3_select_all_dark else R.drawable.gallery3_select_all)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so the subscribers below receive nothing while the
        // activity is stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishActivityEvent(event: ActivityFinishEvent) {
        if (event.finishActivity) {
            // Zero animation resources make the finish run without a transition.
            overridePendingTransition(0, 0)
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // Both branches reset the title count to 0, and leaving selection mode also clears the
        // select-all state.
        selectMode = event.inSelectMode
        if (selectMode) {
            mToolbar.visibility = View.GONE
            mSelectLayout.visibility = View.VISIBLE
            updateSelectTitle(0)
        } else {
            mToolbar.visibility = View.VISIBLE
            mSelectLayout.visibility = View.GONE
            updateSelectTitle(0)
            mSelectAllBtn.isSelected = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        if (selectMode) {
            updateSelectTitle(event.size)
            // Select-all appears checked only when every item is chosen: 5 of 5 gives true and 4
            // of 5 gives false. With 0 of 0 it also gives true.
            mSelectAllBtn.isSelected = event.size == event.totalSize
        }
    }

    /**
     * Stores the list before showing it. An IllegalStateException from showGift is caught and
     * printed, so the badge update still runs.
     */
    override fun onGiftListLoaded(giftList: ArrayList<GiftItem>): Boolean {
        AdsHelper.updateGiftList(giftList)
        try {
            AdsHelper.showGift(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (DeviceCheckUtils.isSupported()) {
            mGiftBadgeActionView.updateBadge()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad view is detached from its container before the AdView itself is destroyed.
        mBannerAdLayout.removeAllViews()
        bannerAd?.destroy()
    }

    override fun onViewPagerReady() {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Builds one custom TabItem per pager page. Each tab copies the shared wrap-content
        // params. Position 0 gets a 20dp right margin, position 1 gets a 20dp left margin, and
        // other positions get none. applyDimension turns dp into pixels, so at density 3 the
        // margin is 60px. The tab view's own padding is zeroed so that only these margins set the
        // spacing.
        TabLayoutMediator(mTabLayout, mHomeFragment.getViewPager(), {
            tab, position ->
            val tabParams = LinearLayout.LayoutParams(params)
            if (position == 0) {
                tabParams.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
            } else if (position == 1) {
                tabParams.leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
            }
            val tabItem = TabItem(this)
            tabItem.layoutParams = tabParams
            tabItem.text = getString(tabTitles[position])
            tabItem.setTextSize(19f)
            tabItem.setTextColor(getColor(if (darkTheme) R.color.dark_activity_home_tab_default else R.color.activity_home_tab_default))
            tab.customView = tabItem
            tab.view.setPaddingRelative(0, 0, 0, 0)
        }).attach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reads the pager through mHomeFragment, so the fragment's pager must exist when state is
        // saved.
        outState.putInt("key_viewpager_position", mHomeFragment.getViewPager().currentItem)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The extras need MediaItem's class loader before the parcelable can be read back.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val shareMediaItem = data.getParcelableExtra<MediaItem?>("key-result-shared")
            val relationValue = data.getStringExtra("args-from-fragment")
            // An event is posted only when a shared item came back; relationValue may still be
            // null.
            shareMediaItem?.let {
                EventBus.getDefault()
                    .post(ActivityReenterEvent(shareMediaItem, relationValue))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    /**
     * At most one fragment leaves selection mode per press, photos before albums. The default back
     * behaviour runs only when neither fragment is in selection mode.
     */
    override fun onBackPressed() {
        var pressBackHandled = false
        if (mHomeFragment.photosFragment.isSelectionMode()) {
            mHomeFragment.photosFragment.exitSelectionMode()
            pressBackHandled = true
        } else if (mHomeFragment.albumFragment.isSelectionMode()) {
            mHomeFragment.albumFragment.resetSelectionMode()
            pressBackHandled = true
        }
        if (!pressBackHandled) {
            super.onBackPressed()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the page only when the key was saved, and writes it straight into the pager of
        // the current HomeFragment.
        if (savedInstanceState.containsKey("key_viewpager_position")) {
            val position = savedInstanceState.getInt("key_viewpager_position", 0)
            mHomeFragment.getViewPager().currentItem = position
        }
    }

    /**
     * Select-all toggles on the button's own selected flag. Selecting all does not change the
     * title here; it changes only when a later SelectSizeChangeEvent arrives. Clearing resets the
     * title to 0 immediately.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_all -> {
                if (!mSelectAllBtn.isSelected) {
                    if (mHomeFragment.photosFragment.isSelectionMode()) {
                        mHomeFragment.photosFragment.selectAllItems()
                    } else if (mHomeFragment.albumFragment.isSelectionMode()) {
                        mHomeFragment.albumFragment.selectAllAlbums()
                    }
                    mSelectAllBtn.isSelected = true
                } else {
                    if (mHomeFragment.photosFragment.isSelectionMode()) {
                        mHomeFragment.photosFragment.clearSelection()
                    } else if (mHomeFragment.albumFragment.isSelectionMode()) {
                        mHomeFragment.albumFragment.clearSelection()
                    }
                    mSelectAllBtn.isSelected = false
                    updateSelectTitle(0)
                }
            }
            // Only the fragment's selection state is changed here; the selection bar is hidden by
            // onSelectModeChangeEvent, not by this branch.
            R.id.select_cancel -> {
                if (mHomeFragment.photosFragment.isSelectionMode()) {
                    mHomeFragment.photosFragment.exitSelectionMode()
                } else if (mHomeFragment.albumFragment.isSelectionMode()) {
                    mHomeFragment.albumFragment.resetSelectionMode()
                }
            }
        }
    }
}
