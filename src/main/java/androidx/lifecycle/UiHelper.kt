package androidx.lifecycle

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * The app's fragment and theme helpers: push a fragment into a container, and colour the status
 * bar for the light or dark theme.
 */
object UiHelper {
    /** Adds [fragment] into [containerId] under [tag], on the back stack. */
    @JvmStatic
    @JvmOverloads
    fun addFragment(activity: AppCompatActivity, fragment: Fragment, containerId: Int, tag: String?, addToBackStack: Boolean = false, flags: Int = 8) {
        activity.supportFragmentManager.beginTransaction()
            .add(containerId, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    /** Puts [fragment] into [containerId] under [tag], in place of what was there. */
    @JvmStatic
    fun replaceFragment(activity: AppCompatActivity, fragment: Fragment, containerId: Int, tag: String?, addToBackStack: Boolean) {
        val transaction = activity.supportFragmentManager.beginTransaction().replace(containerId, fragment, tag)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }

    /** Width in pixels of [text] drawn with [paint], rounded up. */
    @JvmStatic
    fun textWidth(text: String, paint: android.graphics.Paint): Int = Math.ceil(paint.measureText(text).toDouble()).toInt()

    /** A light status bar with dark icons, or a dark one. */
    @JvmStatic
    fun setStatusBarTheme(activity: Activity, dark: Boolean) {
        val window = activity.window
        window.statusBarColor = if (dark) Color.BLACK else Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flags = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility =
                if (dark) flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() else flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}

/** [UiHelper.addFragment] from an activity. */
fun AppCompatActivity.addFragment(fragment: Fragment, containerId: Int, tag: String?) = UiHelper.addFragment(this, fragment, containerId, tag)

/** [UiHelper.setStatusBarTheme]. */
fun setStatusBarTheme(activity: Activity, dark: Boolean) = UiHelper.setStatusBarTheme(activity, dark)
