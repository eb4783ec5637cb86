package app.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The gallery's preferences: theme, PIN of the private album, grid display, the last simple-mode
 * page and the other gallery keys, in the app's default preferences file.
 */
class AppPreferences private constructor(context: Context) {
    val context: Context = context.applicationContext

    val sharedPreferences: SharedPreferences =
        this.context.getSharedPreferences(this.context.packageName + "_preferences", Context.MODE_PRIVATE)

    val prefs: SharedPreferences
        get() = sharedPreferences

    val preferences: SharedPreferences
        get() = sharedPreferences

    /** The private album's PIN, null until one is set. */
    var pinCode: String?
        get() = sharedPreferences.getString(KEY_PIN_CODE, null)
        set(value) {
            sharedPreferences.edit().putString(KEY_PIN_CODE, value).apply()
        }

    fun getPassword(): String? = pinCode

    /** The address the PIN is mailed to when it is forgotten, null until one is bound. */
    var email: String?
        get() = sharedPreferences.getString(KEY_EMAIL, null)
        set(value) {
            sharedPreferences.edit().putString(KEY_EMAIL, value).apply()
        }

    /** How the grid shows the media: 0 grouped by day. */
    fun getDisplayStyle(): Int = sharedPreferences.getInt(KEY_DISPLAY_STYLE, 0)

    /** 0 newest first. */
    fun getSortOrder(): Int = sharedPreferences.getInt(KEY_SORT_ORDER, 0)

    object Instance {
        fun get(context: Context): AppPreferences = getInstance(context)
    }

    companion object {
        const val KEY_PIN_CODE = "key_pin_code"
        const val KEY_EMAIL = "key_prefs_email"
        const val KEY_DISPLAY_STYLE = "key_display_style"
        const val KEY_SORT_ORDER = "key_sort_order"

        @Volatile
        private var instance: AppPreferences? = null

        @JvmStatic
        fun getInstance(context: Context): AppPreferences {
            return instance ?: synchronized(this) {
                instance ?: AppPreferences(context).also { instance = it }
            }
        }
    }
}
