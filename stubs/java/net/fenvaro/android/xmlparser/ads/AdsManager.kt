package net.fenvaro.android.xmlparser.ads

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdView

/**
 * Stand-in for the promotion SDK's banner and interstitial manager: ads never fill here, so no banner is added to
 * the layout.
 */
class AdsManager private constructor() {
    fun loadBanner(context: Context, layout: ViewGroup): AdView? = null

    /** A banner view for a layout, its events to listener; no banner fills, so none is made. */
    fun createBannerAdView(context: Context, layout: ViewGroup, unitId: String?, listener: AdsListener?): AdView? = null

    /** Shows an interstitial if one is loaded; none ever fills here, so nothing shows (false). */
    fun showInterstitialAd(): Boolean = false

    companion object {
        private val instance = AdsManager()

        @JvmStatic
        fun getInstance(): AdsManager = instance
    }
}
