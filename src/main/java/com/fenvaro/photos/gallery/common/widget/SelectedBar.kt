/*
 * Shows the header for a selection mode: a cancel icon, a select-all toggle and a title with the
 * selected count. Icons and text colour are picked for the dark or light theme once, in the
 * constructor. Cancel and select-all clicks go to SelectCallback. Select-all reports onSelectAll,
 * or, when the button is already selected, it clears the button, shows a count of 0 and reports
 * onDeselectAll.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.fenvaro.photos.gallery.common.R
import app.preferences.AppPreferences
import app.media2.DarkModeChecker
import java.lang.ref.WeakReference

class SelectedBar : RelativeLayout, View.OnClickListener {
    val selectAllButton: AppCompatImageView
    private val titleView: AppCompatTextView
    var selectCallback: SelectCallback? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val rootView = View.inflate(getContext(), R.layout.cgallery_widget_select_view, this)

        // Reuses the shared DarkModeChecker and points it at this context, or creates and stores
        // one built from AppPreferences and its key_theme value, which defaults to -1.
        val current = DarkModeChecker.INSTANCE
        if (current == null) {
            val checker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            checker.callback = preferences
            checker.themeMode = preferences.sharedPreferences.getInt("key_theme", -1)
            checker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = checker
        } else {
            current.contextRef = WeakReference(context)
        }
        // The theme is read once here, so these icons and colours do not follow a later theme
        // change.
        val isDark = DarkModeChecker.INSTANCE!!.isDarkMode()

        val cancelButton = rootView.findViewById<AppCompatImageView>(R.id.select_cancel)
        selectAllButton = rootView.findViewById(R.id.select_all)
        titleView = rootView.findViewById(R.id.select_title)
        cancelButton.setImageResource(if (isDark) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
        cancelButton.setOnClickListener(this)
        selectAllButton.setOnClickListener(this)
        selectAllButton.setImageResource(if (isDark) R.drawable.gallery3_select_all_dark else R.drawable.gallery3_select_all)
        val textColor = ContextCompat.getColor(rootView.context,
                if (isDark) R.color.dark_select_controll_txt_default else R.color.select_controll_txt_default)
        titleView.setTextColor(textColor)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.select_cancel) {
            selectCallback?.onCancel()
        } else if (v?.id == R.id.select_all) {
            // This class only ever clears the selected state; setting it is left to code that
            // holds the public selectAllButton.
            if (selectAllButton.isSelected) {
                selectAllButton.isSelected = false
                setSelectCount(0)
                selectCallback?.onDeselectAll()
            } else {
                selectCallback?.onSelectAll()
            }
        }
    }

    fun setSelectCount(count: Int) {
        // Only the title text changes; the select-all button state is not touched.
        titleView.text = context.getString(R.string.other_project_music_eq_selected_s, count)
    }

    interface SelectCallback {
        fun onCancel()
        fun onSelectAll()
        fun onDeselectAll()
    }
}
