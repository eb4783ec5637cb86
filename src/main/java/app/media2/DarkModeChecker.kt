/*
 * Decides dark mode from themeMode, consulting the night bits of a weakly held context's
 * configuration when the mode follows the system.
 */
package app.media2

import android.content.Context
import android.content.res.Configuration
import app.preferences.AppPreferences
import java.lang.ref.WeakReference

class DarkModeChecker {
    var themeMode = 0
    var callback: AppPreferences? = null
    var contextRef: WeakReference<Context>? = null
    fun isDarkMode(): Boolean {
        var uiMode = 0
        var context: Context? = null
        contextRef?.let { context = it.get() }
        // A missing or collected context leaves uiMode at 0, so -1 then yields false.
        if (contextRef != null && context != null) {
            val conf = context?.resources?.configuration
            uiMode = conf?.uiMode?: 0
            uiMode = uiMode and Configuration.UI_MODE_NIGHT_MASK
        }

        // 1: always dark, -1: follow the system night mode
        return themeMode == 1 || (themeMode == -1 && uiMode == Configuration.UI_MODE_NIGHT_YES)
    }

    companion object {
        /**
         * Shared instance, exposed to Java as a static field.
         */
        @JvmField
        var INSTANCE: DarkModeChecker? = null
    }
}
