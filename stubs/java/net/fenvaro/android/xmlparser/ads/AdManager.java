package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the promotion SDK's ad wrapper over AdMob (splash interstitial, banners). There is no ad
 * network here, so a load never fills: {@link #ad} stays null, nothing is ever loaded and nothing is shown.
 * Every caller then takes its "no ad" branch.
 */
public class AdManager {
    private static AdManager instance;

    /** The loaded interstitial; never set, since no request fills. */
    public Object ad;
    /** The app context, known from the first load. */
    public Context context;
    /** Told when a shown interstitial closes. */
    public AdCloseListener adListener;
    public final AdLoader adLoader = new AdLoader();

    /** Requests the next interstitial; with no network it does not fill. */
    public static class AdLoader {
        public void load() {
        }
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** Requests the interstitial for an ad position; with no network it does not fill. */
    public void load(Activity activity, int position, boolean showOnLoad) {
        context = activity.getApplicationContext();
        ad = null;
    }

    /** Whether a new request may go out; there is no ad network here. */
    public boolean canLoadAds() {
        return false;
    }

    public boolean isLoaded() {
        return ad != null;
    }

    public boolean isInterstitialAdLoaded() {
        return isLoaded();
    }

    /** Shows the loaded interstitial; false when there is none. */
    public boolean show() {
        return isLoaded();
    }

    /** Shows the loaded interstitial and calls back when it closes; false (no call back) when none is loaded. */
    public boolean show(AdCloseListener listener) {
        return isLoaded();
    }

    public boolean showAd(AdCloseListener listener) {
        return show(listener);
    }

    /** Shows a (rewarded) ad for an activity; none is loaded, so false and no call back. */
    public boolean showAd(Activity activity, String unitId, Object extras, boolean rewarded, AdCloseListener listener) {
        return isLoaded();
    }

    public boolean showInterstitialAd() {
        return show();
    }

    /** Banner for a container; no banner fills, so none is made. */
    public AdView createBanner(Context context, ViewGroup container, String unitId, AdsListener listener) {
        return null;
    }

    /** Banner or native ad for a container; none fills. */
    public AdView loadAd(Activity activity, ViewGroup container, String unitId, AdsListener listener) {
        return null;
    }
}
