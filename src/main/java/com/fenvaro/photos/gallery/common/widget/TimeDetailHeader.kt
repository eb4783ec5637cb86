/*
 * Builds a header view that shows a playing cover, a title, a subtitle and a count, all filled
 * from a ProgressTask. The init block inflates the layout, looks up the four child views and
 * colors the text from the shared dark-mode checker, so setData can be called any time after
 * construction. setData always sets the cover's showing index, but it replaces text, binds the
 * cover and starts playback only for fields that are non-null.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import theme.ContextRefs
import app.media2.DarkModeChecker
import app.progress.ProgressTask
import com.fenvaro.photos.gallery.common.R
import app.preferences.AppPreferences
import java.lang.ref.WeakReference

class TimeDetailHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val coverView: RoundPlayView
    private val titleView: AppCompatTextView
    private val subTitleView: AppCompatTextView
    private val countView: AppCompatTextView

    init {
        val rootView = View.inflate(context, R.layout.layout_time_detail_header, this)
        coverView = rootView.findViewById(R.id.iv_cover)
        coverView.mShowingDetail = true
        titleView = rootView.findViewById(R.id.tv_title)
        subTitleView = rootView.findViewById(R.id.tv_sub_title)
        countView = rootView.findViewById(R.id.tv_count)
        val themeContext = rootView.context
        // Creates the shared theme checker on first use, otherwise refreshes its context
        val currentChecker = DarkModeChecker.INSTANCE
        if (currentChecker == null) {
            val checker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(themeContext)
            checker.callback = preferences
            // Reads the saved theme mode, or -1 when the key is absent; the !! throws if
            // getInstance returns null.
            checker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            checker.contextRef = WeakReference(themeContext)
            DarkModeChecker.INSTANCE = checker
        } else {
            currentChecker.contextRef = ContextRefs.of(currentChecker, themeContext)
        }
        // The !! holds because both branches above leave INSTANCE non-null: one assigns it and the
        // other ran only because it was already set.
        val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
        // Title and subtitle stay white in both modes, and only the count color follows dark mode.
        titleView.setTextColor(Color.WHITE)
        subTitleView.setTextColor(Color.WHITE)
        countView.setTextColor(
            ContextCompat.getColor(
                rootView.context,
                if (isDarkMode) R.color.dark_search_text_title else R.color.search_text_title
            )
        )

    }

    private fun setTitle(title: String) {
        titleView.text = title
    }

    private fun setSubTitle(subTitle: String) {
        subTitleView.text = subTitle
    }

    private fun setCount(count: String) {
        countView.text = count
    }

    private fun setShowingIndex(showingIndex: Int) {
        coverView.showingIndex = showingIndex
    }

    /**
     * A null title, subtitle or description leaves the previous text in place, so a reused header
     * keeps old values for missing fields.
     */
    fun setData(timeDetailHeaderData: ProgressTask) {
        // The item count is passed as the cover's showing index on every call, even when no cover
        // source is bound.
        setShowingIndex(timeDetailHeaderData.itemCount)
        timeDetailHeaderData.title?.let {
            setTitle(it)
        }
        timeDetailHeaderData.subtitle?.let {
            setSubTitle(it)
        }
        timeDetailHeaderData.description?.let {
            setCount(it)
        }
        timeDetailHeaderData.coverSource?.let { coverSource ->
            coverView.bindTimeItem(coverSource)
            coverView.startPlaying(true)
        }
    }
}
