package net.fenvaro.android.xmlparser.ads;

import loader.BitmapLoaderFactory;

/** Stand-in for the promotion SDK's rewarded-ad callbacks. */
public class RewardedAds {
    public interface LoadListener {
        void onAdLoaded(BitmapLoaderFactory ad);

        void onAdFailedToLoad(int errorCode);
    }
}
