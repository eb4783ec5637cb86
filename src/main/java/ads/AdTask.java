/*
 * Runnable for the ad side of the game list screen, chosen by type. Type 0 reports to the page's
 * JavaScript whether a video ad is loaded, type 1 starts a new ad load through the AdManager
 * singleton, and any other value syncs the system bars with the toolbar's visibility.
 */
package ads;

import android.content.Context;
import android.view.View;

import com.fenvaro.promotiongame.ui.GameListActivity.VideoAdHost;

import app.media.worker.AdCallback;

import gameui.JsResultCallback;
import gameui.WindowUtils;

import net.fenvaro.android.xmlparser.ads.AdsHelper;

import net.fenvaro.android.xmlparser.ads.AdManager;

public final class AdTask implements Runnable {

    public final int type;
    public final VideoAdHost target;

    public AdTask(VideoAdHost target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                loader.BitmapLoaderFactory l = target.activity.loadedVideoAd;
                final boolean isLoaded = l != null && l.isLoaded();
                // The page receives true only when a loader exists and reports loaded; for
                // example, it gets window.AdUtil.onVideoAdLoaded(false) while no ad has been
                // fetched.
                target.activity.webView.evaluateJavascript("javascript:window.AdUtil.onVideoAdLoaded(" + isLoaded + ")", JsResultCallback.INSTANCE);
                break;
            case 1:
                AdManager adsManager = AdManager.getInstance();
                // The callback is built before the checks, but it is only attached if loading goes
                // ahead.
                AdCallback listener = new AdCallback(target);
                Context context = adsManager.context;
                // Loads a new ad only when ads are allowed for this user
                if (context != null
                        && !AdsHelper.isAdFree(context)
                        && !AdsHelper.isAdsDisabled(adsManager.context.getApplicationContext())
                        && adsManager.canLoadAds()) {
                    // The listener is set before load() so that the loader's result has somewhere
                    // to go.
                    adsManager.adListener = listener;
                    adsManager.adLoader.load();
                }
                break;
            default:
                // Bars are shown when the toolbar is VISIBLE or INVISIBLE and hidden only when it
                // is GONE, the same pairing VisibilityTask sets.
                WindowUtils.setSystemBarsVisible(target.activity.getWindow(), target.activity.toolbar.getVisibility() != View.GONE);
                break;
        }
    }
}
