/*
 * Hosts a search screen. On creation it inflates the layout, themes the status bar, asks
 * AdsManager for a banner in the ad container and places a SearchFragment in the child container;
 * on destruction it empties that container and destroys the banner.
 */
package com.fenvaro.photos.gallery.common.ui.search

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.UiHelper
import app.base.PermissionActivity
import app.search.SearchFragment
import com.fenvaro.photos.gallery.common.R
import com.google.android.gms.ads.AdView
import net.fenvaro.android.xmlparser.ads.AdsManager

class SearchActivity : PermissionActivity() {
    private lateinit var mBannerAdLayout: FrameLayout
    private var bannerAd: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        UiHelper.setStatusBarTheme(this, darkTheme)
        mBannerAdLayout = findViewById(R.id.search_bannerAd)
        // The returned banner may be null, so onDestroy destroys it only through a safe call.
        bannerAd = AdsManager.getInstance().loadBanner(applicationContext, mBannerAdLayout)

        val fragment = SearchFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.child_fragment_container, fragment)
        transaction.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The container is cleared before the banner is destroyed, so the view is detached first.
        mBannerAdLayout.removeAllViews()
        bannerAd?.destroy()
    }
}
