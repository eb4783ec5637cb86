package net.fenvaro.android.xmlparser.ads

/** Interstitial ads: ads never fill here, so none is ever loaded. */
class AdManager private constructor() {
    fun isInterstitialAdLoaded(): Boolean = false

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
