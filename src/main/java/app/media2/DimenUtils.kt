/*
 * Converts dp to whole pixels using the context's display metrics, truncating, so 3 dp at density
 * 1.5 gives 4.
 */
package app.media2

import android.content.Context
import android.util.TypedValue

object DimenUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        val resources = context.resources
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }
}
