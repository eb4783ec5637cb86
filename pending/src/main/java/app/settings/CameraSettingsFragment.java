package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.g_2;
import androidx.preference.j_2;
import androidx.preference.k_2;

import app.ads.AdsHelper;
import app.camera.AspectRatio;
import app.launcher.AppLauncher;
import app.media.DelegatingPreferences;
import app.media.worker.AdCallback;
import app.prefs.AppPreferences;

import com.fenvaro.camera.data.PreferenceRecommend;
import com.fenvaro.cameraapp.R;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.ads.AdsManager;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.update.UpdateManager;

/**
 * Camera settings screen built from R.xml.camera_settings. Picture-size lists are filled from size
 * strings stored per camera.
 */
public class CameraSettingsFragment extends g_2 {

    public androidx.preference.e_2 preferenceManager;

    public PreferenceScreen preferenceScreen;
    public SettingsListener settingsListener;

    /**
     * Turns a comma-separated list of "WxH" sizes into display titles with the aspect ratio added.
     * The result keeps the input order and count.
     */
    public static String[] formatSizeTitles(String originalSizes,
                                            Context context) {
        // A null or empty list gives a single fixed title instead of an empty array.
        if (TextUtils.isEmpty(originalSizes)) {
            return new String[]{
                    "1280 x 720 (16:9)"
            };
        }

        String[] originalSizeArray = originalSizes.split(",");
        String[] formattedSizeArray = new String[originalSizeArray.length];

        for (int i = 0; i < originalSizeArray.length; i++) {
            AspectRatio defaultRatio = AspectRatio.of(originalSizeArray[i]);

            // When AspectRatio.of gives null, the ratio is reduced from the numbers themselves.
            if (defaultRatio == null) {
                String[] size = originalSizeArray[i].split("x");
                // Each entry must be two integers split by a lowercase "x". Anything else throws
                // NumberFormatException or ArrayIndexOutOfBoundsException.
                int sizeW = Integer.parseInt(size[0]);
                int sizeH = Integer.parseInt(size[1]);
                int gcd = sizeW;
                int gcd2 = sizeH;
                // Subtraction-based greatest common divisor
                while (gcd - gcd2 != 0) {
                    if (gcd > gcd2) {
                        gcd = gcd - gcd2;
                    } else {
                        gcd2 = gcd2 - gcd;
                    }
                }
                // The loop ends with gcd equal to gcd2. Example: 1920x1080 reduces to 120, giving
                // "1920x1080 (16:9)".
                formattedSizeArray[i] =
                        originalSizeArray[i] + " (" + sizeW /
                                gcd2 + ":" + sizeH / gcd2 + ")";
            } else {
                formattedSizeArray[i] =
                        originalSizeArray[i] + "  (" + defaultRatio.getTitle
                                (context) + ")";
            }
        }

        return formattedSizeArray;
    }

    /**
     * Nothing is built here. H0 inflates and fills the whole screen.
     */
    @Override
    public void x1(Bundle savedInstanceState, String s) {
        // do nothing here
    }

    /**
     * Inflates the settings XML, then tailors the entries to what this device and app state
     * support.
     */
    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);
        Context context = d0();
        this.preferenceManager = AppPreferences.getInstance(d0());
        AppPreferences appPreferences = (AppPreferences) this.preferenceManager;
        k_2 preferenceManager1 = this.d0;
        preferenceManager1.d = appPreferences;
        if (preferenceManager1 == null) {
            throw new RuntimeException(
                    "This should be called after super.onCreate.");
        }
        Context b = d0();
        PreferenceScreen preferenceScreen = this.d0.h;
        k_2 preferenceManager11 = this.d0;
        // f stays true only while the XML is inflated and bound. The pending editor is applied
        // before it is reset.
        preferenceManager11.f = true;
        j_2 xmlPreferencesInflater =
                new j_2(b,
                                                        preferenceManager11);
        XmlResourceParser parser = b.getResources().getXml(R.xml.camera_settings);
        PreferenceScreen inflate;
        // The parser is closed even when inflation throws.
        try {
            inflate =
                    (PreferenceScreen) xmlPreferencesInflater.c(parser, preferenceScreen);
        } finally {
            parser.close();
        }
        inflate.z(preferenceManager11);
        SharedPreferences.Editor edit = preferenceManager11.e;
        if (edit != null) {
            edit.apply();
        }
        preferenceManager11.f = false;
        PreferenceScreen preferenceScreen2 = preferenceManager11.h;
        // The old screen is replaced only when inflation produced a new one. Message 1 is posted
        // only if none is pending, so repeated calls queue it once.
        if (inflate != preferenceScreen2) {
            if (preferenceScreen2 != null) {
                preferenceScreen2.C();
            }
            preferenceManager11.h = inflate;
            f0 = true;
            if (g0 && !i0.hasMessages(1)) {
                i0.obtainMessage(1).sendToTarget();
            }
        }
        PreferenceScreen preferenceScreen1 = this.d0.h;
        this.preferenceScreen = preferenceScreen1;
        DelegatingPreferences pm = (DelegatingPreferences)
                this.preferenceManager;
        preferenceScreen1.R("pref_picture_size_back");
        preferenceScreen1.R("pref_picture_back");
        preferenceScreen1.R("pref_picture_size_front");
        preferenceScreen1.R("pref_picture_front");

        ListPreference pictureSizeBackPreference = (ListPreference)
                k("pref_picture_size_back");
        ListPreference pictureSizeFrontPreference = (ListPreference)
                k("pref_picture_size_front");
        // Missing SharedPreferences and a missing key are treated alike: the stored size string
        // stays null.
        SharedPreferences sp =
                pm.preferencesFor("pref_camera_support_size_back");
        String backPreferenceSize = null;
        if (sp != null) {
            backPreferenceSize = sp.getString("pref_camera_support_size_back",
                    null);
        }
        SharedPreferences sf =
                pm.preferencesFor("pref_camera_support_size_front");
        String frontPreferenceSize = null;
        if (sf != null) {
            frontPreferenceSize = sf.getString("pref_camera_support_size_front", null);
        }
        // Titles and values come from the same stored string, one formatted for display and one
        // raw.
        if (pictureSizeBackPreference != null && backPreferenceSize !=
                null) {
            String[] SUPPORT_SIZES_ARRAY = AppPreferences.splitSizes
                    (backPreferenceSize);
            pictureSizeBackPreference.Q(formatSizeTitles
                    (backPreferenceSize, context));
            pictureSizeBackPreference.Y = SUPPORT_SIZES_ARRAY;
        } else {
            preferenceScreen1.R("pref_picture_size_back");
        }
        // The picture key for each camera follows its size key: both depend on the same two
        // checks.
        if (pictureSizeBackPreference == null || backPreferenceSize == null) {
            preferenceScreen1.R("pref_picture_back");
        }
        if (pictureSizeFrontPreference != null && frontPreferenceSize != null) {
            String[] SUPPORT_SIZES_ARRAY = AppPreferences.splitSizes
                    (frontPreferenceSize);
            pictureSizeFrontPreference.Q(formatSizeTitles
                    (frontPreferenceSize, context));
            pictureSizeFrontPreference.Y = SUPPORT_SIZES_ARRAY;
        } else {
            preferenceScreen1.R("pref_picture_size_front");
        }
        if (pictureSizeFrontPreference == null || frontPreferenceSize ==
                null) {
            preferenceScreen1.R("pref_picture_front");
        }

        if (AdsHelper.isAdFree(a0())) {
            preferenceScreen1.R("pref_camera_ad_key");
        }

        if (!AppLauncher.isRecommendEnabled(a0())) {
            preferenceScreen1.R("pref_recommend_key");
        }

        // The shutter sound entry depends on a stored capability flag. A missing store or key
        // counts as false.
        SharedPreferences shutterPre =
                pm.preferencesFor("key_is_support_disable_shutter_sound");
        boolean showShutterViewInSetting = false;
        if (shutterPre != null) {
            showShutterViewInSetting =
                    shutterPre.getBoolean("key_is_support_disable_shutter_sound", false);
        }
        if (!showShutterViewInSetting) {
            preferenceScreen1.R("pref_camera_shutter_sound");
        }
    }

    /**
     * Dispatches clicks by preference key. True marks the click as consumed, and any other key
     * returns false.
     */
    @Override
    public boolean U(Preference preference) {
        switch (preference.k) {
            case "pref_camera_ad_rate_4_us":
                AppLauncher.rateUs(a0());
                return true;
            case "pref_privacy_key":
                Context context = e1();
                String privacyUrl = null;
                Intent privacyIntent = new Intent(context, PrivacyActivity.class);
                if (!TextUtils.isEmpty(privacyUrl)) {
                    privacyIntent.putExtra("privacy_url",
                            privacyUrl);
                }
                privacyIntent.putExtra("light_status_bar", true);
                context.startActivity(privacyIntent);

                return true;
            case "pref_camera_update_key":
                new UpdateManager().checkInAppUpdate(a0());
                return true;
            case "pref_camera_ad_key":
                AdsManager.getInstance().showAd(a0(), null, null, true, new AdCallback(this));
                return true;
            case "pref_recommend_key":
                t1(new Intent(a0(), GiftWithGameActivity.class), null);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void K0() {
        super.K0();
    }

    /**
     * Any divider passed in is ignored in favour of a transparent one.
     */
    @Override
    public void z1(Drawable divider) {
        super.z1(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The cast assumes the pref_recommend_key entry is a PreferenceRecommend. A null lookup skips
     * the refresh.
     */
    @Override
    public void R0() {
        K = true;
        if (k("pref_recommend_key") != null) {
            ((PreferenceRecommend) k("pref_recommend_key")).refreshCount();
        }
    }

    @Override
    public void Q0(int requestCode,
                   String[] permissions,
                   int[] grantResults) {
    }

    @Override
    @SuppressLint("NewApi")
    public void F0(int requestCode, int resultCode, Intent data) {
        super.F0(requestCode, resultCode, data);
    }

    /**
     * The listener is taken from the context only if it implements SettingsListener. Otherwise the
     * field keeps its previous value.
     */
    @Override
    public void G0(Context context) {
        super.G0(context);
        if (context instanceof SettingsListener) {
            settingsListener = (SettingsListener) context;
        }
    }

    /**
     * The orientation argument is not used.
     */
    @Override
    public void A1(int orientation) {
        // The divider height is always forced to zero
        g_2.c_2 callback = this.c0;
        callback.b = 0;
        e0.m0();
    }

    public interface SettingsListener {
        void onSettingsChanged();
    }
}
