package gift

import android.app.Activity
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView

/**
 * Purchase state and the gift switch. No purchase can be made here, so the app is never purchased.
 */
object MaskUtils {
    @JvmStatic
    fun isPurchased(): Boolean = false

    @JvmStatic
    fun showGiftSwitch(activity: Activity?, view: GiftSwitchView) {
        view.visibility = android.view.View.VISIBLE
    }
}
