package app.media;

import android.content.SharedPreferences;

/** Typed access to preferences; a subclass says which SharedPreferences holds each key. */
public abstract class DelegatingPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {
    public abstract SharedPreferences preferencesFor(String key);

    public boolean contains(String key) {
        SharedPreferences p = preferencesFor(key);
        return p != null && p.contains(key);
    }

    public int getInt(String key, int def) {
        SharedPreferences p = preferencesFor(key);
        return p == null ? def : p.getInt(key, def);
    }

    public float getFloat(String key, float def) {
        SharedPreferences p = preferencesFor(key);
        return p == null ? def : p.getFloat(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        SharedPreferences p = preferencesFor(key);
        return p == null ? def : p.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        SharedPreferences p = preferencesFor(key);
        return p == null ? def : p.getString(key, def);
    }

    public void setInt(String key, int value) {
        SharedPreferences p = preferencesFor(key);
        if (p != null) p.edit().putInt(key, value).apply();
    }

    public void setFloat(String key, float value) {
        SharedPreferences p = preferencesFor(key);
        if (p != null) p.edit().putFloat(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences p = preferencesFor(key);
        if (p != null) p.edit().putBoolean(key, value).apply();
    }

    public void setString(String key, String value) {
        SharedPreferences p = preferencesFor(key);
        if (p != null) p.edit().putString(key, value).apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
