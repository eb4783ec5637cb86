package promotion

import android.content.Context
import android.view.View

/**
 * Promotion helpers the gallery reads: the layout direction and whether this is the trial build.
 */
object PromotionUtils {
    @JvmStatic
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /** This build is the free (trial) version: the gift entry is shown until a purchase. */
    @JvmStatic
    fun isTrialVersion(): Boolean = true
}
