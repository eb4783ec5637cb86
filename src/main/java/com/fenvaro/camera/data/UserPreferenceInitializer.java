/*
 * Uses AndroidX Startup to create the AppPreferences singleton when the app starts, so later
 * callers find it already built.
 */
package com.fenvaro.camera.data;

import android.content.Context;

import androidx.startup.Initializer;

import app.prefs.AppPreferences;

import java.util.Collections;
import java.util.List;

public class UserPreferenceInitializer implements Initializer<Object> {


    @Override
    public Object create(Context context) {
        AppPreferences.getInstance(context);
        // No object is produced; the call above is run only for its side effect.
        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // No other initializer has to run before this one.
        return Collections.emptyList();
    }
}
