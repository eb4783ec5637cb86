package theme

import android.content.Context
import app.media2.DarkModeChecker
import java.lang.ref.WeakReference

/** The weak context reference DarkModeChecker reads the night mode from. */
object ContextRefs {
    @JvmStatic
    fun of(checker: DarkModeChecker, context: Context): WeakReference<Context> = WeakReference(context)
}
