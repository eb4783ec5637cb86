/*
 * Tints an image view's drawable with one of four colors, chosen by whether the view is pressed,
 * selected or enabled. On construction it makes sure the shared DarkModeChecker exists, asks it
 * once whether dark mode is on, and loads the dark or light variant of each color resource into
 * the four fields. Each state hook then builds a SRC_ATOP PorterDuffColorFilter from the matching
 * field and assigns it to the view. Construction itself applies no filter, and the color setters
 * only replace a field, so nothing is repainted until the next pressed, selected or enabled
 * change.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.fenvaro.photos.gallery.common.R
import java.lang.ref.WeakReference
import app.preferences.AppPreferences
import app.media2.DarkModeChecker

class ColorFilterImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : AppCompatImageView(context, attrs, def) {

    /**
     * Holds a resolved color int, not a resource id. It is filled in init or by setDefaultColorRes
     * and is used whenever no other state applies.
     */
    @JvmField
    var defaultColor = 0
    @JvmField
    var pressedColor = 0
    @JvmField
    var nonEnabledColor = 0
    @JvmField
    var selectedColor = 0
    init {
        // The checker is a process-wide singleton shared with the other widgets here. The first
        // view built creates it from the stored key_theme setting, with -1 when that setting is
        // absent. Later views only hand it their own context through a WeakReference, which does
        // not keep that context alive.
        val checker = DarkModeChecker.INSTANCE
        if (checker == null) {
            val newChecker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            newChecker.callback = preferences
            // The result of getInstance is forced with !!, so a null preferences object throws
            // NullPointerException while the view is being constructed.
            newChecker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            newChecker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = newChecker
        } else {
            checker.contextRef = WeakReference(context)
        }
        // Dark mode is read only once, so the colors stay as chosen here for the life of this
        // view.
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
    }

    /**
     * ContextCompat.getColor resolves the color against the view's context and throws
     * Resources.NotFoundException for an id that is not a color resource.
     */
    fun resolveColor(@ColorRes id: Int): Int =
        ContextCompat.getColor(context, id)

    /**
     * Tints the image for the new pressed state.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // A press changes the tint only while the view is enabled. After release, a selected view
        // goes back to the selected color and any other case gets the default color.
        if (isEnabled && pressed) {
            colorFilter = createColorFilter(pressedColor)
        } else if (!pressed && isSelected) {
            colorFilter = createColorFilter(selectedColor)
        } else {
            colorFilter = createColorFilter(defaultColor)
        }
    }

    /**
     * Tints the image for the new selected state.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        // A disabled view shows the disabled color whether it is selected or not.
        if (isEnabled && selected) {
            colorFilter = createColorFilter(selectedColor)
        } else if (!isEnabled) {
            colorFilter = createColorFilter(nonEnabledColor)
        } else {
            colorFilter = createColorFilter(defaultColor)
        }
    }

    /**
     * SRC_ATOP keeps the drawable's alpha and paints its visible pixels with the color, so
     * transparent areas stay transparent.
     */
    fun createColorFilter(color: Int): PorterDuffColorFilter =
        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)

    /**
     * Sets the view's enabled state
     *
     * @param enabled True if this view is enabled, false otherwise.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // This check runs after super.setEnabled, so isEnabled already holds the new value.
        // Disabled takes precedence over selected, and selected takes precedence over default.
        if (!isEnabled) {
            colorFilter = createColorFilter(nonEnabledColor)
        } else if (isSelected) {
            colorFilter = createColorFilter(selectedColor)
        } else {
            colorFilter = createColorFilter(defaultColor)
        }
    }

    /**
     * This setter and the three below only store the resolved color. The filter is rebuilt from it
     * at the next state change.
     */
    fun setDefaultColorRes(@ColorRes colorRes: Int) {
        defaultColor = resolveColor(colorRes)
    }

    fun setPressedColorRes(@ColorRes colorRes: Int) {
        pressedColor = resolveColor(colorRes)
    }

    fun setNonEnabledColorRes(@ColorRes colorRes: Int) {
        nonEnabledColor = resolveColor(colorRes)
    }

    fun setSelectColorRes(@ColorRes colorRes: Int) {
        selectedColor = resolveColor(colorRes)
    }
}
