package ads;

/**
 * Listener of a banner ad view: hears when an ad has loaded into it.
 */
public abstract class BannerAdListener {

    public void onAdLoaded() {
    }
}
