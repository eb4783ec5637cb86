package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the promotion SDK's full-screen ad manager (ads on leaving a screen). No ad fills here, so leaving a
 * screen shows none.
 */
public class ImageFilterDualExposure {
    private static ImageFilterDualExposure instance;

    public Context context;
    public int adType;

    public static synchronized ImageFilterDualExposure getInstance() {
        if (instance == null) {
            instance = new ImageFilterDualExposure();
        }
        return instance;
    }

    /** Shows the exit ad of a screen when one is loaded; none is. */
    public boolean handleExit(Activity activity, int position, boolean show) {
        return false;
    }
}
