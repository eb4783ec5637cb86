package net.fenvaro.android.xmlparser.ads;

import android.app.Application;

/**
 * Stand-in for the promotion SDK's AdMob App Open ad manager. There is no ad network here: a load ends at once
 * without an ad, so {@link #isAdAvailable()} stays false.
 */
public class AppOpenAdManager {
    public final Application application;
    public boolean isLoadingAd;
    public Object appOpenAd;

    public AppOpenAdManager(Application application) {
        this.application = application;
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void loadAd() {
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        // The request fails with no fill; the manager is ready for another try.
        isLoadingAd = false;
    }
}
