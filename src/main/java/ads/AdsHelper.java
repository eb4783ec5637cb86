package ads;

import android.app.Activity;

import gift.GiftLoadListener;

/** Promotion loading for a screen. The promotion server is not reachable here, so no gifts are ever delivered. */
public class AdsHelper {
    public static void attach(Activity activity, GiftLoadListener listener) {
    }
}
