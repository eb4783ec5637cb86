/*
 * Receives the rewarded-ad load result: on success it stores the ad on the activity and tells the
 * page a video is ready; load failures are ignored and the page is not notified.
 */
package com.fenvaro.promotiongame.ui;


import loader.BitmapLoaderFactory;

import net.fenvaro.android.xmlparser.ads.RewardedAds;

public class VideoAdLoadListener implements RewardedAds.LoadListener {

    public final GameListActivity activity;

    public VideoAdLoadListener(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(BitmapLoaderFactory ad) {
        activity.loadedVideoAd = ad;
        activity.webView.evaluateJavascript("javascript:window.AdUtil.onVideoAdLoaded(true)",
                value -> { });
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}
