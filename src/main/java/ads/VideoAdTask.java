/*
 * A Runnable that drives the host activity's rewarded video through its loadedVideoAd field: a
 * load request stores the new loader's result there, and a show request uses whatever is stored.
 */
package ads;

import com.fenvaro.promotiongame.ui.GameListActivity.VideoAdHost;
import com.fenvaro.promotiongame.ui.VideoAdLoadListener;

import net.fenvaro.android.xmlparser.ads.VideoAdLoader;

import loader.BitmapLoaderFactory;

/** Type 0 loads a rewarded video unless one is loaded; any other type shows the loaded one. */
public final class VideoAdTask implements Runnable {
    public final VideoAdHost target;
    public final int type;

    public VideoAdTask(VideoAdHost target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void run() {
        BitmapLoaderFactory loaded = target.activity.loadedVideoAd;
        if (type == 0) {
            // A missing ad, or one not yet loaded, is replaced; a loaded one is kept rather than
            // discarded.
            if (loaded == null || !loaded.isLoaded()) {
                target.activity.loadedVideoAd = new VideoAdLoader(target.activity.getApplicationContext(),
                        target.activity.consent.getConsentStatus(), true,
                        new VideoAdLoadListener(target.activity)).load();
            }
        } else if (loaded != null && loaded.isLoaded()) {
            // The activity's videoAdCallback hears the show; when no ad is loaded, the request
            // does nothing.
            loaded.show(target.activity, target.activity.videoAdCallback);
        }
    }
}
