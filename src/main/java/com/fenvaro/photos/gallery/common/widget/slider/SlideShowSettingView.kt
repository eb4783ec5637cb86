/*
 * Shows a settings row with a label and a switch, and reports each toggle of the switch to an
 * optional callback. Both child views are found in onFinishInflate, which also colors the label
 * from the shared dark-mode checker. setTxtId and setCheck write straight to these lateinit views,
 * so they must be called after inflation finishes.
 */
package com.fenvaro.photos.gallery.common.widget.slider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import theme.ContextRefs
import app.media2.DarkModeChecker
import com.fenvaro.photos.gallery.common.R
import app.preferences.AppPreferences
import java.lang.ref.WeakReference

class SlideShowSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {

    interface CheckChangeCallback {
        fun onCheckChanged(view: View, isChecked: Boolean)
    }

    private var txtId = 0

    private lateinit var mTxtView: AppCompatTextView

    fun setTxtId(id: Int) {
        txtId = id
        mTxtView.setText(id)
    }

    private lateinit var mSwitch: SwitchCompat

    private var check: Boolean = false

    fun setCheck(bo: Boolean) {
        check = bo
        mSwitch.isChecked = bo
    }

    private var checkChangeCallback: CheckChangeCallback? = null

    fun setCheckChangeCallback(callback: CheckChangeCallback?) {
        checkChangeCallback = callback
    }

    /**
     * Reads the live switch state, which can differ from the cached check after the user toggles
     * it.
     */
    fun isChecked(): Boolean = mSwitch.isChecked

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTxtView = findViewById(R.id.cgallery_slide_setting_txt)
        // Zero means no label resource was set before inflation, so the layout's own text is kept.
        if (txtId != 0) {
            mTxtView.setText(txtId)
        }

        // Creates the shared theme checker on first use, otherwise refreshes its context
        val currentChecker = DarkModeChecker.INSTANCE
        if (currentChecker == null) {
            val checker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            checker.callback = preferences
            checker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            checker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = checker
        } else {
            currentChecker.contextRef = ContextRefs.of(currentChecker, context)
        }
        val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
        val color = ContextCompat.getColor(
            context,
            if (isDarkMode) R.color.dark_search_text_title else R.color.search_text_title
        )
        mTxtView.setTextColor(color)

        mSwitch = findViewById(R.id.cgallery_slide_setting_switch)
        // The state is applied before the listener is attached, so restoring it does not fire the
        // callback.
        mSwitch.isChecked = check
        mSwitch.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Passes this row instead of the switch, so one callback shared by several rows can tell
        // which one changed.
        checkChangeCallback?.onCheckChanged(this, isChecked)
    }
}
