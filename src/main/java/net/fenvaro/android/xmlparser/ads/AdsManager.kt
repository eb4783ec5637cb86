package net.fenvaro.android.xmlparser.ads

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdView

/** Banner ads: ads never fill here, so no banner is added to the layout. */
class AdsManager private constructor() {
    fun loadBanner(context: Context, layout: ViewGroup): AdView? = null

    /** Shows an interstitial if one is loaded; none ever fills here, so nothing shows (false). */
    fun showInterstitialAd(): Boolean = false

    companion object {
        private val instance = AdsManager()

        @JvmStatic
        fun getInstance(): AdsManager = instance
    }
}
