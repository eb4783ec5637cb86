package loader;

import android.app.Activity;

import callback.VideoAdCallback;

/**
 * Stand-in for the promotion SDK's loaded rewarded video (AdMob). No rewarded ad fills here, so none is ever made;
 * the members are the ones the game centre calls.
 */
public class BitmapLoaderFactory {
    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity, VideoAdCallback callback) {
    }
}
