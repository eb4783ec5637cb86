package device;

import android.content.Context;

import privacy.AdPrivacyHelper;

/** Device checks of the promotion SDK. */
public class DeviceCheckUtils {

    /** The privacy consent screen is needed until the user has given consent. */
    public static boolean needsPrivacyConsent(Context context) {
        return !AdPrivacyHelper.hasConsent(context);
    }
}
