/*
 * Builds and runs a slide-show settings dialog. The constructor inflates the layout, themes it for
 * dark or light mode, and loads the interval and five toggles from the default shared preferences.
 * While the dialog is open, onCheckChanged keeps the toggles consistent, and the TextWatcher
 * methods keep the interval within 1 to 100, enabling OK only when the field is non-empty. Confirm
 * writes the same preference keys back, copies the values onto the shared AppFlags.instance,
 * dismisses, and then notifies listener; cancel only dismisses. With a null context nothing is
 * built, so every lateinit member stays uninitialized.
 */
package app.state

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.R.id as ViewId
import com.fenvaro.photos.gallery.common.widget.slider.SlideShowSettingView
import java.lang.ref.WeakReference

class SlideShowSettingDialog(context: Context?) : View.OnClickListener, TextWatcher, SlideShowSettingView.CheckChangeCallback {
    lateinit var dialog: Dialog
    lateinit var containImageView: SlideShowSettingView
    lateinit var containVideoView: SlideShowSettingView
    private lateinit var randomOrderView: SlideShowSettingView
    private lateinit var reversePlaybackView: SlideShowSettingView
    private lateinit var loopView: SlideShowSettingView
    private lateinit var intervalInput: AppCompatEditText
    private lateinit var okView: AppCompatTextView
    lateinit var preferences: SharedPreferences
    /**
     * Points to the process-wide AppFlags.instance, so the values written on confirm are seen by
     * any other holder of that same object.
     */
    private lateinit var slideShowSetting: AppFlags
    /**
     * Setting this to false after the views exist also unchecks the image toggle. The
     * isInitialized check skips that step when the constructor built no views, which avoids an
     * access exception on the lateinit field.
     */
    var hasImages = true
        set(value) {
            field = value
            if (!value && ::containImageView.isInitialized) {
                containImageView.setCheck(false)
            }
        }
    /**
     * Follows the same rule as hasImages, applied to the video toggle.
     */
    var hasVideos = true
        set(value) {
            field = value
            if (!value && ::containVideoView.isInitialized) {
                containVideoView.setCheck(false)
            }
        }
    var listener: OnSlideShowSettingChangedListener? = null
    /**
     * Holds the last non-empty interval text seen just before an edit; onTextChanged puts it back
     * when a value above 100 is typed.
     */
    private var intervalText: String? = null

    interface OnSlideShowSettingChangedListener {
        fun onSlideShowSettingChanged(setting: AppFlags)
    }

    init {
        if (context != null) {
            val view = LayoutInflater.from(context).inflate(R.layout.cgallery_slide_show_setting_layout, null, false)
            val builder = AlertDialog.Builder(context)
            builder.setView(view)
            dialog = builder.create()
            // The transparent window makes the rounded background set on the inflated view below
            // the visible shape of the dialog.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setCanceledOnTouchOutside(false)
            containImageView = view.findViewById(ViewId.cgallery_slide_show_contain_image)
            containImageView.setTxtId(R.string.cgallery_slide_show_contain_image)
            containImageView.setCheckChangeCallback(this)
            containVideoView = view.findViewById(ViewId.cgallery_slide_show_contain_video)
            containVideoView.setTxtId(R.string.cgallery_slide_show_contain_video)
            containVideoView.setCheckChangeCallback(this)
            randomOrderView = view.findViewById(ViewId.cgallery_slide_show_random_order)
            randomOrderView.setTxtId(R.string.cgallery_slide_show_random_order)
            randomOrderView.setCheckChangeCallback(this)
            reversePlaybackView = view.findViewById(ViewId.cgallery_slide_show_reverse_playback)
            reversePlaybackView.setTxtId(R.string.cgallery_slide_show_reverse_playback)
            reversePlaybackView.setCheckChangeCallback(this)
            loopView = view.findViewById(ViewId.cgallery_slide_show_loop)
            loopView.setTxtId(R.string.cgallery_slide_show_loop)
            loopView.setCheckChangeCallback(this)
            intervalInput = view.findViewById(ViewId.cgallery_slide_show_time_input)
            intervalInput.requestFocus()
            intervalInput.addTextChangedListener(this)
            okView = view.findViewById(ViewId.cgallery_slide_show_confirm)
            okView.setOnClickListener(this)
            val cancelView = view.findViewById<AppCompatTextView>(ViewId.cgallery_slide_show_cancel)
            cancelView.setOnClickListener(this)

            // Reuse the shared theme helper, creating it on first use
            val themeContext = view.context
            // DarkModeChecker.INSTANCE is a shared singleton created lazily here, and its theme
            // mode is read once from key_theme (default -1) at creation. The context reference is
            // refreshed for every dialog and held weakly, so the singleton does not keep this
            // view's context alive.
            val currentChecker = DarkModeChecker.INSTANCE
            if (currentChecker == null) {
                val checker = DarkModeChecker()
                checker.callback = AppPreferences.getInstance(themeContext)
                checker.themeMode = checker.callback!!.preferences.getInt("key_theme", -1)
                checker.contextRef = WeakReference(themeContext)
                DarkModeChecker.INSTANCE = checker
            } else {
                currentChecker.contextRef = WeakReference(themeContext)
            }
            // The !! relies on the branch above having just ensured that INSTANCE is set.
            val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
            val colorContext = view.context
            val colorRes = if (isDarkMode) R.color.dark_search_text_title else R.color.search_text_title
            val color = ContextCompat.getColor(colorContext, colorRes)
            view.findViewById<AppCompatTextView>(ViewId.cgallery_slide_show_time_txt).setTextColor(color)
            intervalInput.setTextColor(color)

            val bgRes = if (isDarkMode) R.drawable.cgallery_round_white_bg_dark else R.drawable.cgallery_round_white_bg
            view.setBackgroundResource(bgRes)
            val hintRes = if (isDarkMode) R.color.dark_dialog_slide_show_edit_hint else R.color.dialog_slide_show_edit_hint
            intervalInput.setHintTextColor(ContextCompat.getColor(intervalInput.context, hintRes))

            preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Creates AppFlags.instance on first use, so confirm always has a shared object to
            // update.
            if (AppFlags.instance == null) {
                AppFlags.instance = AppFlags()
            }
            slideShowSetting = AppFlags.instance
            // The interval defaults to 3 when it was never saved, and the cursor is placed after
            // the text, for example at index 1 for "3".
            intervalText = preferences.getInt("key-interval-time", 3).toString()
            intervalInput.setText(intervalText)
            intervalInput.setSelection(intervalText!!.length)

            if (!hasImages) {
                containImageView.setCheck(false)
            } else {
                containImageView.setCheck(preferences.getBoolean("key-contain-image", true))
            }

            if (!hasVideos) {
                containVideoView.setCheck(false)
            } else {
                containVideoView.setCheck(preferences.getBoolean("key-contain-video", true))
            }

            // These key strings must match those written in onClick, including key_loop, which
            // uses an underscore unlike the others.
            randomOrderView.setCheck(preferences.getBoolean("key-random-order", false))
            reversePlaybackView.setCheck(preferences.getBoolean("key-reverse-playback", false))
            loopView.setCheck(preferences.getBoolean("key_loop", false))
        }
    }

    /**
     * Dispatches on the id of the toggled view. For image and video, at least one must stay
     * checked: unchecking one while the other is off checks it again with a toast, and a type
     * marked unavailable by hasImages or hasVideos cannot be checked. Random order excludes
     * reverse playback and loop: checking random unchecks both, and checking either of those
     * unchecks random.
     */
    override fun onCheckChanged(checkView: View, isCheck: Boolean) {
        val id = checkView.id
        if (id != ViewId.cgallery_slide_show_contain_image) {
            if (id != ViewId.cgallery_slide_show_contain_video) {
                if (id != ViewId.cgallery_slide_show_random_order) {
                    if (id != ViewId.cgallery_slide_show_reverse_playback) {
                        if (id == ViewId.cgallery_slide_show_loop && isCheck) {
                            randomOrderView.setCheck(false)
                        }
                    } else if (isCheck) {
                        randomOrderView.setCheck(false)
                    }
                } else if (isCheck) {
                    reversePlaybackView.setCheck(false)
                    loopView.setCheck(false)
                }
            } else {
                // Example: the image toggle is already off and videos are available, so unchecking
                // video forces the video toggle back on.
                if (!isCheck && !containImageView.isChecked() && hasVideos) {
                    containVideoView.setCheck(true)
                    Toast.makeText(checkView.context, R.string.cgallery_slide_show_select_toast, Toast.LENGTH_SHORT).show()
                }

                if (!hasVideos && isCheck) {
                    containVideoView.setCheck(false)
                    Toast.makeText(checkView.context, R.string.cgallery_slide_show_no_video, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            if (!isCheck && !containVideoView.isChecked() && hasImages) {
                containImageView.setCheck(true)
                Toast.makeText(checkView.context, R.string.cgallery_slide_show_select_toast, Toast.LENGTH_SHORT).show()
            }

            if (!hasImages && isCheck) {
                containImageView.setCheck(false)
                Toast.makeText(checkView.context, R.string.cgallery_slide_show_no_photo, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Cancels only while the dialog is showing. This needs a constructor call that had a context,
     * because dialog is lateinit.
     */
    fun dismiss() {
        if (dialog.isShowing) {
            dialog.cancel()
        }
    }

    override fun afterTextChanged(text: Editable) {}

    /**
     * Saves the text before each edit so that a rejected value can be rolled back. Empty text is
     * not saved, which keeps the last real number.
     */
    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
        if (text.isNotEmpty()) {
            intervalText = text.toString()
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id != ViewId.cgallery_slide_show_cancel) {
            if (id == ViewId.cgallery_slide_show_confirm) {
                val editor = preferences.edit()
                // Parsing relies on onTextChanged having disabled OK for empty text and having
                // reverted or cleared values outside 1 to 100.
                val intervalTime = intervalInput.text.toString().toInt()
                val isContainImage = containImageView.isChecked()
                val isContainVideo = containVideoView.isChecked()
                val isRandomOrder = randomOrderView.isChecked()
                val isReversePlayback = reversePlaybackView.isChecked()
                val isLoop = loopView.isChecked()
                editor.putInt("key-interval-time", intervalTime)
                editor.putBoolean("key-contain-image", isContainImage)
                editor.putBoolean("key-contain-video", isContainVideo)
                editor.putBoolean("key-random-order", isRandomOrder)
                editor.putBoolean("key-reverse-playback", isReversePlayback)
                editor.putBoolean("key_loop", isLoop)
                // apply updates the in-memory preferences at once and writes them to disk
                // asynchronously.
                editor.apply()
                slideShowSetting.level = intervalTime
                slideShowSetting.debugEnabled = isContainImage
                slideShowSetting.verbose = isContainVideo
                slideShowSetting.logEnabled = isRandomOrder
                slideShowSetting.strict = isReversePlayback
                slideShowSetting.trace = isLoop
                // Dismisses before notifying, so the listener runs after the dialog has already
                // been cancelled.
                dismiss()
                if (listener != null) {
                    listener!!.onSlideShowSettingChanged(slideShowSetting)
                }
            }
        } else {
            dismiss()
        }
    }

    /**
     * Keeps the interval within 1 to 100. Example: with "10" in the field, typing a 0 gives "100",
     * which enables OK; another 0 gives "1000", so the saved "100" is put back. A value of 0
     * clears the field, and because setTextKeepState fires this watcher again, the resulting empty
     * text disables OK.
     */
    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        if (text.isNotEmpty()) {
            val time: Int = text.toString().toInt()
            if (time > 100) {
                intervalInput.setTextKeepState(intervalText)
            } else if (time < 1) {
                intervalInput.setTextKeepState("")
            } else {
                okView.isEnabled = true
            }
        } else {
            okView.isEnabled = false
        }
    }
}
