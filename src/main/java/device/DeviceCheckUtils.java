package device;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import privacy.AdPrivacyHelper;

/** Device checks of the promotion SDK. */
public class DeviceCheckUtils {

    /** The privacy consent screen is needed until the user has given consent. */
    public static boolean needsPrivacyConsent(Context context) {
        return !AdPrivacyHelper.hasConsent(context);
    }

    /** Extras of the app's ad requests; none are set. */
    public static Bundle getAdConfig() {
        return new Bundle();
    }

    /** The height of the screen's notch, taken as the status bar's height. */
    public static int getNotchHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isGiftSupported() {
        return isSupported();
    }

    /** Whether the layout runs right to left. */
    public static boolean isRtl(Context context) {
        return promotion.PromotionUtils.isRtl(context);
    }
}
