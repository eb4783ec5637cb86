/*
 * Sets a dialog title's text color to the dark or light title color, chosen once when the view is
 * constructed. The shared DarkModeChecker is created from the key_theme preference if it is
 * missing, or otherwise reused.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.fenvaro.photos.gallery.common.R
import theme.ContextRefs
import java.lang.ref.WeakReference
import app.preferences.AppPreferences
import app.media2.DarkModeChecker

class DetailDialogTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    init {
        val checker = DarkModeChecker.INSTANCE
        if (checker == null) {
            val newChecker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            newChecker.callback = preferences
            newChecker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            newChecker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = newChecker
        } else {
            // An existing checker gets its context reference through ContextRefs.of, which
            // receives the checker and the new context. Only the creation branch wraps the context
            // in a WeakReference directly.
            checker.contextRef = ContextRefs.of(checker, context)
        }
        val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
        val textColorResId = if (isDarkMode) {
            R.color.dark_dialog_detail_text_title
        } else {
            R.color.dialog_detail_text_title
        }
        setTextColor(ContextCompat.getColor(context, textColorResId))
    }
}
