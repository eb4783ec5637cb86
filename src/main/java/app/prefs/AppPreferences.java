/*
 * Provides one shared object backed by the package's default preferences file; on construction it
 * clears six preference files when the stored version number is below 2021042601, then records
 * that number.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.media.DelegatingPreferences;

public class AppPreferences extends DelegatingPreferences {
    public final Context context;
    public static AppPreferences instance;
    public SharedPreferences prefs;

    public AppPreferences(Context context) {
        this.context = context.getApplicationContext();
        // preferencesFor ignores its key, so this reads the default file that is also cleared
        // below.
        SharedPreferences sp = this.preferencesFor("pref_local_version_key");
        int pref_local_version = 0;
        if (sp != null) pref_local_version = sp.getInt("pref_local_version_key", 0);
        if (pref_local_version < 2021042601  && this.context != null) { // 更改后的版本
            clearPrefs(this.context, "Size");
            clearPrefs(this.context, "sys_info");
            clearPrefs(this.context, "Timing");
            clearPrefs(this.context, "photo_size");
            clearPrefs(this.context, "sys_preview");
            clearPrefs(this.context, this.context.getPackageName() + "_preferences");
        }
        if (pref_local_version != 2021042601) {
            this.setInt("pref_local_version_key", 2021042601);
        }
    }

    /**
     * Null or empty input gives the single entry "1280x720"; otherwise it splits on commas,
     * dropping trailing empty entries, so "1920x1080,1280x720," yields two.
     */
    public static String[] splitSizes(String sizes) {
        if (TextUtils.isEmpty(sizes)) {
            return new String[]{"1280x720"};
        }
        return sizes.split(",");
    }

    public static AppPreferences getInstance(Context context) {
        // Only the first caller's context is used; later ones are ignored.
        if (instance == null) { instance = new AppPreferences(context);}
        return instance;
    }


    public static void clearPrefs(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.clear();
                // apply writes to disk in the background, so the clear may not be persisted yet
                // when this returns.
                editor.apply();
            }
        }
    }

    @Override
    public SharedPreferences preferencesFor(String preferenceKey) {
        // Opened once and cached, with this object registered for change callbacks.
        if (prefs == null && this.context != null) {
            prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
        return prefs;
    }
}
