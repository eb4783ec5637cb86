/*
 * Runs one of two video-ad actions for the game list screen, chosen by type: 0 starts a new ad
 * load when no loaded ad is ready, and any other value shows the loaded ad. The loader returned by
 * load() is stored in the activity's loadedVideoAd, which the show branch reads, so showing does
 * nothing until that loader reports loaded.
 */
package ads;

import com.fenvaro.promotiongame.ui.GameListActivity.VideoAdHost;
import com.fenvaro.promotiongame.ui.VideoAdLoadListener;

import net.fenvaro.android.xmlparser.ads.AdsManager;
import net.fenvaro.android.xmlparser.ads.VideoAdLoader;

public final class AdConsentTask implements Runnable {

    /**
     * Action selector: 0 loads, and every other value shows.
     */
    public final int type;
    public final VideoAdHost target;

    public AdConsentTask(VideoAdHost target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                textStyleHelper.BitmapLoaderFactory l = target.activity.loadedVideoAd;
                // A null loader, or one not yet loaded, is replaced by a fresh load. A loader that
                // is already loaded is kept, so repeated posts never discard a ready ad.
                if (l == null || !l.isLoaded()) {
                    AdsManager.getInstance();
                    target.activity.loadedVideoAd = new VideoAdLoader(target.activity.getApplicationContext(),
                                    target.activity.consent.getConsentStatus(),
                                    true,
                                    new VideoAdLoadListener(target))
                            .load();
                }
                break;
            default:
                l = target.activity.loadedVideoAd;
                // Shows only when a loaded ad exists; otherwise the task does nothing.
                if (l != null && l.isLoaded()) {
                    target.activity.loadedVideoAd.show(target.activity,
                            target.activity.videoAdCallback);
                }
                break;
        }
    }
}
