/*
 * Keeps the ad-personalisation consent flag in its own preferences file. setConsent does nothing
 * until init has run. hasConsent opens the file from whatever context it is given and reads false
 * until consent is stored.
 */
package privacy;

import android.content.Context;
import android.content.SharedPreferences;

/** Stores the user's consent to ad personalisation, given on the splash privacy screen. */
public class AdPrivacyHelper {
    public static final String PREFS = "ad_privacy";
    public static final String KEY_CONSENT = "consent";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setConsent(boolean consent) {
        if (preferences != null) {
            preferences.edit().putBoolean(KEY_CONSENT, consent).apply();
        }
    }

    public static boolean hasConsent(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_CONSENT, false);
    }
}
