/*
 * Hosts an album list fragment under a toolbar that swaps with a selection bar when select-mode
 * events arrive over EventBus. Selection size events update the bar's title and the select-all
 * toggle, while the back key, cancel and select-all buttons call back into the fragment. The
 * search action first tries an interstitial ad and, if one is shown, defers opening search until
 * onResume. A banner ad is loaded in onCreate and released in onDestroy, and EventBus registration
 * spans onStart to onStop, so events are handled only while the activity is started.
 */
package com.fenvaro.photos.gallery.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.UiHelper
import net.fenvaro.android.xmlparser.ads.AdsHelper
import promotion.GiftListCallback as GiftCallback
import promotion.GiftBean as GiftItem
import app.base.PermissionActivity
import app.event.ActivityReenterEvent
import app.event.SelectModeEvent
import app.event.SelectSizeChangeEvent
import app.search.SearchFragment
import device.DeviceCheckUtils
import album.ui2.AlbumListFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.gallery3.R
import com.google.android.gms.ads.AdView
import net.fenvaro.android.xmlparser.ads.AdsManager
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CGalleryAlbumActivity : PermissionActivity(), View.OnClickListener, GiftCallback {
    /**
     * Assigned in onCreate; the back, click and event handlers rely on it being set.
     */
    lateinit var albumFragment: AlbumListFragment
    lateinit var toolbar: Toolbar
    lateinit var selectLayout: RelativeLayout
    lateinit var selectTitle: AppCompatTextView
    lateinit var selectAllBtn: AppCompatImageView


    /**
     * Mirrors the last SelectModeEvent and decides both back-key behaviour and whether size events
     * are applied.
     */
    var selectMode = false
    /**
     * Set when an interstitial was shown for search and consumed on the next onResume.
     */
    var searchPending = false
    var adView: AdView? = null
    lateinit var bannerAdLayout: FrameLayout


    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if ((resultCode == Activity.RESULT_OK) && (data != null)) {
            // The class loader is set so the MediaItem parcelable can be unmarshalled from the
            // extras.
            data.setExtrasClassLoader(MediaItem::class.java.getClassLoader())
            val mediaItem = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFragment = data.getStringExtra("args-from-fragment")
            // No event is posted when the result carries no media item.
            if (mediaItem != null) {
                EventBus.getDefault().post(ActivityReenterEvent(mediaItem, fromFragment))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onBackPressed() {
        // In select mode the back key keeps the selection bar shown, zeroes its title and resets
        // the fragment's selection instead of leaving.
        if (selectMode) {
            toolbar.visibility = View.GONE
            selectLayout.visibility = View.VISIBLE
            updateSelectTitle(0)
            albumFragment.resetSelectionMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_cancel -> albumFragment.resetSelectionMode()

            // The toggle's selected state records whether everything is selected; clearing also
            // resets the title to zero.
            R.id.select_all -> if (!selectAllBtn.isSelected) {
                albumFragment.selectAllAlbums()
                selectAllBtn.isSelected = true
            } else {
                albumFragment.clearSelection()
                selectAllBtn.isSelected = false
                updateSelectTitle(0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)

        bannerAdLayout = findViewById(R.id.main_bannerAd)
        AdsHelper.register(this, this)
        // Kept so onDestroy can destroy the banner.
        adView = AdsManager.getInstance().loadBanner(applicationContext, bannerAdLayout)

        val extras = intent.extras
        val darkTheme = this.darkTheme
        UiHelper.setStatusBarTheme(this, darkTheme)
        toolbar = findViewById(R.id.cagllery_album_toolbar)
        toolbar.setNavigationIcon(if (darkTheme) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        toolbar.setTitleTextColor(
            ContextCompat.getColor(
                this@CGalleryAlbumActivity,
                if (darkTheme) R.color.dark_fragment_media_title else R.color.fragment_media_title
            )
        )
        // Assumes the toolbar menu already holds the search item; a missing item would throw on
        // setIcon.
        val mi_search = toolbar.menu.findItem(R.id.cgallery_action_search)
        mi_search.setIcon(if (darkTheme) R.drawable.ic_search2_dark else R.drawable.ic_search2)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.setOnMenuItemClickListener { item: MenuItem? ->
            when (item?.itemId) {
                R.id.cgallery_action_search -> {
                    // A true result defers search to the next onResume; false opens it at once.
                    searchPending = AdsManager.getInstance().showInterstitialAd()
                    if (!searchPending) {
                        showSearchFragment()
                    }
                    return@setOnMenuItemClickListener true
                }
            }
            false
        }
        val giftItem = toolbar.menu.findItem(R.id.cgallery_action_gift_view)
        val moreView = giftItem.actionView as GiftSwitchView
        // The gift view is observed by the lifecycle only on supported devices and hidden
        // otherwise.
        if (DeviceCheckUtils.isGiftSupported()) {
            AdsHelper.showGift(this, moreView)
            lifecycle.addObserver(moreView) //gift
        } else {
            moreView.visibility = View.GONE
        }
        selectLayout = findViewById(R.id.select_layout)
        selectTitle = findViewById(R.id.select_title)
        selectAllBtn = findViewById(R.id.select_all)
        selectAllBtn.setOnClickListener(this)
        // Both bars share one theme-dependent background.
        val toolbarStyle =
            if (darkTheme) R.color.dark_activity_album_toolbar else R.color.activity_album_toolbar
        toolbar.setBackgroundResource(toolbarStyle)
        selectLayout.setBackgroundResource(toolbarStyle)
        findViewById<View>(R.id.select_cancel).setOnClickListener(this)
        albumFragment = AlbumListFragment.newInstance(extras)
        UiHelper.replaceFragment(
            this@CGalleryAlbumActivity, albumFragment,
            R.id.cgallery_album_container, AlbumListFragment::class.simpleName, false
        )
        // The cancel button is looked up again as an image view to set its theme-dependent icon.
        val cancelBtn = findViewById<View>(R.id.select_cancel) as AppCompatImageView
        cancelBtn.setImageResource(if (darkTheme) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
        selectTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (darkTheme) R.color.dark_select_title_color else R.color.select_title_color
            )
        )
        selectAllBtn.setImageResource(if (darkTheme) R.drawable.gallery3_select_all_dark else R.drawable.gallery3_select_all)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner is detached from its container before the AdView itself is destroyed.
        bannerAdLayout.removeAllViews()
        adView?.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag after showing makes the deferred search open only once.
        if (searchPending) {
            showSearchFragment()
            searchPending = false
        }
    }

    /**
     * Entering select mode shows the selection bar with a zero count; leaving restores the toolbar
     * and unmarks select-all.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        selectMode = event.inSelectMode
        if (selectMode) {
            toolbar.visibility = View.GONE
            selectLayout.visibility = View.VISIBLE
            updateSelectTitle(0)
        } else {
            toolbar.visibility = View.VISIBLE
            selectLayout.visibility = View.GONE
            updateSelectTitle(0)
            selectAllBtn.isSelected = false
        }
    }

    /**
     * Ignored outside select mode; the toggle is marked only when the count equals the total, e.g.
     * 5 of 5 marks it and 4 of 5 unmarks it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        if (selectMode) {
            updateSelectTitle(event.size)
            selectAllBtn.isSelected = (event.size == event.totalSize)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration here pairs with onStop, so the main-thread handlers fire only while the
        // activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    fun showSearchFragment() {
        // Search is added over the album list in the child container, tagged with the album
        // fragment's simple name.
        UiHelper.addFragment(
            this,
            SearchFragment(),
            R.id.child_fragment_container,
            AlbumListFragment::class.simpleName,
            false,
            8
        )
    }

    fun updateSelectTitle(selectedCount: Int) {
        // The count fills the string resource's placeholder, so 3 selected items give that string
        // formatted with 3.
        val title = getString(R.string.other_project_music_eq_selected_s, selectedCount)
        selectTitle.text = title
    }

    /**
     * Stores the loaded gift list and redraws the gift; an IllegalStateException from showGift is
     * only printed, and true is returned in every case.
     */
    override fun onGiftListLoaded(deniedList: ArrayList<GiftItem>): Boolean {
        AdsHelper.updateGiftList(deniedList)
        try {
            AdsHelper.showGift(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        return true
    }
}
