package net.fenvaro.android.xmlparser.application;

import android.app.Application;
import android.content.SharedPreferences;

import net.fenvaro.android.xmlparser.ads.AppOpenAdManager;

/**
 * Application base of the promotion SDK. It counts the app's launches (0 on the first one) and holds the app-open
 * ad manager; the app names its ad config file and version.
 */
public abstract class AbstractApplication extends Application {
    public static final String PREFS = "promotion_sdk";
    public static final String KEY_LAUNCH_COUNT = "launch_count";

    public AppOpenAdManager appOpenAdManager;
    private int launchCount;
    private int adMode;

    public abstract boolean isDebugMode();

    public abstract String getConfigFileName();

    public abstract int getConfigVersion();

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences preferences = getSharedPreferences(PREFS, MODE_PRIVATE);
        launchCount = preferences.getInt(KEY_LAUNCH_COUNT, 0);
        preferences.edit().putInt(KEY_LAUNCH_COUNT, launchCount + 1).apply();
    }

    /** How many times the app was started before this run; 0 on the first launch. */
    public int getLaunchCount() {
        return launchCount;
    }

    /** The ad mode of the app's ad config (getConfigFileName); no config is bundled, so it stays 0. */
    public int getAdMode() {
        return adMode;
    }
}
