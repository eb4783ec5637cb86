/*
 * Routes every typed read and write through preferencesFor, so one preference screen can spread
 * its keys over several SharedPreferences files. A null file for a key makes reads return the
 * default, makes writes do nothing and makes contains report false. The set methods only forward
 * to the put methods, so a subclass that overrides a put method changes both.
 */
package app.media;

import android.content.SharedPreferences;

import androidx.preference.PreferenceDataStore;

/**
 * A preference data store that keeps each key in the SharedPreferences file the subclass names for it.
 */
public abstract class DelegatingPreferences extends PreferenceDataStore
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * It is called afresh on every read or write, so whatever it returns at that moment decides
     * the file.
     */
    public abstract SharedPreferences preferencesFor(String key);

    public SharedPreferences getPreferences(String key) {
        return preferencesFor(key);
    }

    public boolean contains(String key) {
        SharedPreferences sp = preferencesFor(key);
        return sp != null && sp.contains(key);
    }

    @Override
    public void putString(String key, String value) {
        SharedPreferences sp = preferencesFor(key);
        // apply updates the in-memory value at once and writes it to disk in the background, so a
        // following get already sees the new value.
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    @Override
    public String getString(String key, String defValue) {
        SharedPreferences sp = preferencesFor(key);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    @Override
    public void putInt(String key, int value) {
        SharedPreferences sp = preferencesFor(key);
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    @Override
    public int getInt(String key, int defValue) {
        SharedPreferences sp = preferencesFor(key);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    @Override
    public void putFloat(String key, float value) {
        SharedPreferences sp = preferencesFor(key);
        if (sp != null) sp.edit().putFloat(key, value).apply();
    }

    @Override
    public float getFloat(String key, float defValue) {
        SharedPreferences sp = preferencesFor(key);
        return sp == null ? defValue : sp.getFloat(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = preferencesFor(key);
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = preferencesFor(key);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    /**
     * Long and string-set values have no overrides here, so they keep PreferenceDataStore's own
     * behaviour.
     */
    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void setFloat(String key, float value) {
        putFloat(key, value);
    }

    /**
     * Empty here, so a subclass registered as a listener must override it to react to changes.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
