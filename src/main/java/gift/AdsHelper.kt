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

    /** The gift entry is hidden while no gift list is loaded. */
    @JvmStatic
    fun isGiftHidden(): Boolean = giftList.isEmpty()

    @JvmStatic
    fun showGift(activity: Activity?, view: android.view.View) {
        view.visibility = if (giftList.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }

    @JvmStatic
    fun showGift(activity: Activity) {
        check(giftList.isNotEmpty()) { "no gift loaded" }
    }
}
