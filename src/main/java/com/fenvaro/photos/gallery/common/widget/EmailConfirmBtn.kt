/*
 * A button whose text colour follows its enabled state, with the disabled colour picked by the
 * app-wide dark-mode setting. Construction first makes sure the shared DarkModeChecker exists,
 * building it from AppPreferences or refreshing its context. It then resolves and caches both
 * colours once. setEnabled later only swaps between these cached values.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.fenvaro.photos.gallery.common.R
import theme.ContextRefs
import app.media2.DarkModeChecker
import java.lang.ref.WeakReference
import androidx.core.content.ContextCompat
import app.preferences.AppPreferences

class EmailConfirmBtn @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    var disabledTextColor: Int = 0
    var enabledTextColor: Int = 0

    init {
        // Create the shared theme manager on first use, otherwise refresh its context
        val current = DarkModeChecker.INSTANCE
        if (current == null) {
            val manager = DarkModeChecker()
            val appPreferences = AppPreferences.getInstance(context)
            manager.callback = appPreferences
            // The stored mode is read under "key_theme", falling back to -1 when the key is
            // absent.
            manager.themeMode = appPreferences.sharedPreferences.getInt("key_theme", -1)
            manager.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = manager
        } else {
            current.contextRef = ContextRefs.of(current, context)
        }
        // DarkModeChecker.INSTANCE is non-null here because the block above assigns it whenever it
        // was null.
        val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
        // Only the disabled colour depends on dark mode; the enabled colour uses one resource in
        // both modes.
        val disabledColorId = if (isDarkMode) R.color.dark_email_confirm_text_noenabled else R.color.email_confirm_text_noenabled
        disabledTextColor = ContextCompat.getColor(context, disabledColorId)
        enabledTextColor = ContextCompat.getColor(context, R.color.email_confirm_text_enabled)
        // The text starts in the disabled colour until setEnabled is called.
        setTextColor(disabledTextColor)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // isEnabled is read back after super, so the colour matches the state the view actually
        // holds.
        if (isEnabled) {
            setTextColor(enabledTextColor)
        } else {
            setTextColor(disabledTextColor)
        }
    }
}
