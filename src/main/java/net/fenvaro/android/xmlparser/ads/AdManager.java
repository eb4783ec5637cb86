package net.fenvaro.android.xmlparser.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/**
 * The app's ad facade (owned by the start area; only the member the editor calls is here). No ad
 * is ever filled, so no banner view is made.
 */
public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the banner placed in container, or null when there is no ad to show.
     */
    public AdView createBanner(Context context, ViewGroup container, Object adSize, Object listener) {
        return null;
    }
}
