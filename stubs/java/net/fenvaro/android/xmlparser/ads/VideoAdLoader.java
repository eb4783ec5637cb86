package net.fenvaro.android.xmlparser.ads;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;

import loader.BitmapLoaderFactory;

/** Stand-in for the promotion SDK's rewarded-video loader: there is no ad network, so the load fails with no fill. */
public class VideoAdLoader {
    /** AdMob's "no fill" error code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public final RewardedAds.LoadListener listener;

    public VideoAdLoader(Context context, ConsentStatus status, boolean personalized, RewardedAds.LoadListener listener) {
        this.listener = listener;
    }

    /** Starts the load; returns the ad object, or null when nothing fills. */
    public BitmapLoaderFactory load() {
        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        return null;
    }
}
