package gift

import android.app.Activity

/**
 * The promotion gift list of the screens: nothing is served here, so no list ever loads and no
 * gift is shown.
 */
object AdsHelper {
    private val giftList = ArrayList<GiftItem>()

    @JvmStatic
    fun register(activity: Activity, callback: GiftCallback) {
    }

    @JvmStatic
    fun updateGiftList(list: ArrayList<GiftItem>) {
        giftList.clear()
        giftList.addAll(list)
    }

    @JvmStatic
    fun showGift(activity: Activity) {
        check(giftList.isNotEmpty()) { "no gift loaded" }
    }
}
