/*
 * Colors both the compound drawables and the text of a text view according to its pressed,
 * selected and enabled state. On construction it creates or reuses the shared DarkModeChecker,
 * picks dark or light variants of four drawable tints and four text colors, and applies the
 * default pair straight away. Each state hook chooses one state and then calls the private filter
 * helper and setTextColor with that state's pair, so in every branch the icon tint and the text
 * color change together. A configuration change only reaches the superclass, so the colors picked
 * at construction stay in place.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.fenvaro.photos.gallery.common.R
import java.lang.ref.WeakReference
import app.preferences.AppPreferences
import app.media2.DarkModeChecker

class ColorFilterTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : AppCompatTextView(context, attrs, def) {

    /**
     * These are the tint colors for the compound drawables. They are loaded from the same color
     * resources that ColorFilterImageView uses.
     */
    @JvmField
    var defaultColor = 0
    @JvmField
    var pressedColor = 0
    @JvmField
    var nonEnabledColor = 0
    @JvmField
    var selectedColor = 0

    /**
     * The text colors are kept apart from the drawable tints, so one state can give the text and
     * the icons different colors.
     */
    @JvmField
    var textDefaultColor = 0
    @JvmField
    var textNonEnabledColor = 0
    @JvmField
    var textSelectedColor = 0
    @JvmField
    var textPressedColor = 0

    init {

        // The singleton is handled as in the image variant: it is created from preferences when
        // absent, and otherwise pointed at this context through a WeakReference.
        val checker = DarkModeChecker.INSTANCE
        if (checker == null) {
            val newChecker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            newChecker.callback = preferences
            newChecker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            newChecker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = newChecker
        } else {
            checker.contextRef = WeakReference(context)
        }
        val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()

        val defaultResId = if (isDarkMode) {
            R.color.dark_image_view_color_filter_default
        } else {
            R.color.image_view_color_filter_default
        }
        defaultColor = resolveColor(defaultResId)

        val nonEnabledResId = if (isDarkMode) {
            R.color.dark_image_view_color_filter_nonEnabled
        } else {
            R.color.image_view_color_filter_nonEnabled
        }
        nonEnabledColor = resolveColor(nonEnabledResId)

        val selectedResId = if (isDarkMode) {
            R.color.dark_image_view_color_filter_selected
        } else {
            R.color.image_view_color_filter_selected
        }
        selectedColor = resolveColor(selectedResId)
        pressedColor = resolveColor(
            if (isDarkMode) {
                R.color.dark_image_view_color_filter_pressed
            } else {
                R.color.image_view_color_filter_pressed
            }
        )
        // Compound drawables given in XML are already attached by the TextView constructor at this
        // point, so they receive the default tint. Drawables set later from code carry no filter
        // until a state change.
        setColorFilter(defaultColor)

        val textDefaultResId = if (isDarkMode) {
            R.color.dark_select_controll_txt_default
        } else {
            R.color.select_controll_txt_default
        }
        textDefaultColor = resolveColor(textDefaultResId)

        val textNonEnabledResId = if (isDarkMode) {
            R.color.dark_select_controll_txt_nonEnabled
        } else {
            R.color.select_controll_txt_nonEnabled
        }
        textNonEnabledColor = resolveColor(textNonEnabledResId)

        val textSelectedResId = if (isDarkMode) {
            R.color.select_controll_txt_select
        } else {
            R.color.select_controll_txt_select
        }
        textSelectedColor = resolveColor(textSelectedResId)

        val textPressedResId = if (isDarkMode) {
            R.color.dark_select_controll_txt_pressed
        } else {
            R.color.select_controll_txt_pressed
        }
        textPressedColor = resolveColor(textPressedResId)

        // The text always starts in the default color, whatever the initial enabled or selected
        // state.
        setTextColor(textDefaultColor)

    }

    /**
     * Builds one filter object and sets it on each of the four compound drawables (left, top,
     * right, bottom). Empty slots are skipped.
     */
    private fun setColorFilter(color: Int) {
        val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        if (compoundDrawables[0] != null) {
            compoundDrawables[0].colorFilter = colorFilter
        }
        if (compoundDrawables[1] != null) {
            compoundDrawables[1].colorFilter = colorFilter
        }
        if (compoundDrawables[2] != null) {
            compoundDrawables[2].colorFilter = colorFilter
        }
        if (compoundDrawables[3] != null) {
            compoundDrawables[3].colorFilter = colorFilter
        }

    }

    fun resolveColor(@ColorRes id: Int): Int =
        ContextCompat.getColor(context, id)


    /**
     * Tints the drawables and the text for the new pressed state.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // The branch order sets precedence: first an enabled press, then a disabled press, then a
        // released view that is selected. Anything else gets the default pair.
        if (isEnabled && pressed) {
            setColorFilter(pressedColor)
            setTextColor(textPressedColor)
        } else if (!isEnabled && pressed) {
            setColorFilter(nonEnabledColor)
            setTextColor(textNonEnabledColor)
        } else if (!pressed && isSelected) {
            setColorFilter(selectedColor)
            setTextColor(textSelectedColor)
        } else {
            setColorFilter(defaultColor)
            setTextColor(textDefaultColor)
        }
    }

    /**
     * Tints the drawables and the text for the new selected state.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        // A disabled view shows the disabled pair even when it is selected, which matches
        // setEnabled below.
        if (isEnabled && selected) {
            setColorFilter(selectedColor)
            setTextColor(textSelectedColor)
        } else if (!isEnabled) {
            setColorFilter(nonEnabledColor)
            setTextColor(textNonEnabledColor)
        } else {
            setColorFilter(defaultColor)
            setTextColor(textDefaultColor)
        }

    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)

    }

    /**
     * Sets the view's enabled state
     *
     * @param enabled True if this view is enabled, false otherwise.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // This check runs after super.setEnabled, so isEnabled holds the new value. Disabled wins
        // over selected, and selected wins over default.
        if (!isEnabled) {
            setColorFilter(nonEnabledColor)
            setTextColor(textNonEnabledColor)
        } else if (isSelected) {
            setColorFilter(selectedColor)
            setTextColor(textSelectedColor)
        } else {
            setColorFilter(defaultColor)
            setTextColor(textDefaultColor)
        }

    }
}
