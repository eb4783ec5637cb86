package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.fenvaro.photos.gallery.common.R
import app.detail.ThemeHelper
import app.media2.ThemeManager
import java.lang.ref.WeakReference
import y.ColorCompat
import app.preferences.AppPreferences

class EmailConfirmBtn @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    var disabledTextColor: Int = 0
    var enabledTextColor: Int = 0

    init {
        // Create the shared theme manager on first use, otherwise refresh its context
        val current = ThemeManager.instance
        if (current == null) {
            val manager = ThemeManager()
            val appPreferences = AppPreferences.getInstance(context)
            manager.preferences = appPreferences
            manager.theme = appPreferences.sharedPreferences.getInt("key_theme", -1)
            manager.contextRef = WeakReference(context)
            ThemeManager.instance = manager
        } else {
            current.contextRef = ThemeHelper.newContextRef(current, context)
        }
        // ThemeManager.instance is non-null here because the block above assigns it whenever it
        // was null.
        val isDarkMode = ThemeManager.instance!!.isDarkTheme()
        val disabledColorId = if (isDarkMode) R.color.dark_email_confirm_text_noenabled else R.color.email_confirm_text_noenabled
        disabledTextColor = ColorCompat.ColorResolver.getColor(context, disabledColorId)
        enabledTextColor = ColorCompat.ColorResolver.getColor(context, R.color.email_confirm_text_enabled)
        // The text starts in the disabled colour whatever enabled state the attributes gave, until
        // setEnabled is next called.
        setTextColor(disabledTextColor)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Reads isEnabled after super instead of the argument, so the colour matches the state the
        // view actually ended up with.
        if (isEnabled) {
            setTextColor(enabledTextColor)
        } else {
            setTextColor(disabledTextColor)
        }
    }
}
