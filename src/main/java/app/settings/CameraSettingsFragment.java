/*
 * Builds the camera settings screen and handles taps on its action entries. onCreate installs the
 * AppPreferences singleton as the preference data store, inflates the screen from XML, then
 * removes entries that do not apply. The back and front picture-size lists are filled from stored
 * supported-size strings or removed along with their groups, and the ad, recommend and
 * shutter-sound entries are dropped when their conditions fail. formatSizeTitles turns a size
 * string into display titles with aspect ratios, onPreferenceTreeClick maps keys to actions,
 * onResume refreshes the recommend entry, and the divider overrides keep dividers invisible.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceFragmentCompat;

import net.fenvaro.android.xmlparser.ads.AdsHelper;
import app.camera.AspectRatio;
import app.launcher.AppLauncher;
import app.media.DelegatingPreferences;
import app.media.worker.AdCallback;
import app.prefs.AppPreferences;

import com.fenvaro.camera.data.PreferenceRecommend;
import com.fenvaro.cameraapp.R;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.ads.AdManager;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.update.UpdateManager;

public class CameraSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Holds the AppPreferences singleton. onCreate casts it to both AppPreferences and
     * DelegatingPreferences, so the instance must be both.
     */
    public androidx.preference.PreferenceDataStore preferenceManager;

    public PreferenceScreen preferenceScreen;
    /**
     * Set in onAttach only when the host implements SettingsListener; otherwise it stays null.
     */
    public SettingsListener settingsListener;

    /**
     * Turns a comma-separated list of WxH sizes into titles that include an aspect ratio. A null
     * or empty list yields a single "1280 x 720 (16:9)" title. Sizes that AspectRatio.of
     * recognizes get its localized title after two spaces, and other sizes get a ratio reduced by
     * their greatest common divisor. Each unrecognized entry must be two integers joined by x, or
     * parsing throws.
     */
    public static String[] formatSizeTitles(String originalSizes,
                                            Context context) {
        if (TextUtils.isEmpty(originalSizes)) {
            return new String[]{
                    "1280 x 720 (16:9)"
            };
        }

        String[] originalSizeArray = originalSizes.split(",");
        String[] formattedSizeArray = new String[originalSizeArray.length];

        for (int i = 0; i < originalSizeArray.length; i++) {
            AspectRatio defaultRatio = AspectRatio.of(originalSizeArray[i]);

            if (defaultRatio == null) {
                String[] size = originalSizeArray[i].split("x");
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
                // The loop ends with both variables equal, so dividing by gcd2 divides by the
                // common divisor.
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
     * Nothing is built here. onCreate inflates and fills the whole screen.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
        // do nothing here
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Preferences on this screen read and write through AppPreferences instead of the default
        // shared preferences.
        this.preferenceManager = AppPreferences.getInstance(getContext());
        AppPreferences appPreferences = (AppPreferences) this.preferenceManager;
        getPreferenceManager().setPreferenceDataStore(appPreferences);
        addPreferencesFromResource(R.xml.camera_settings);
        PreferenceScreen preferenceScreen1 = getPreferenceScreen();
        this.preferenceScreen = preferenceScreen1;
        DelegatingPreferences pm = (DelegatingPreferences)
                this.preferenceManager;
        ListPreference pictureSizeBackPreference = (ListPreference)
                findPreference("pref_picture_size_back");
        ListPreference pictureSizeFrontPreference = (ListPreference)
                findPreference("pref_picture_size_front");
        // Supported sizes are stored per camera as one string. A missing file or key leaves the
        // value null, which later removes that camera's size entries.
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
        // Titles and values come from the same stored string, so entry i in each list must
        // describe the same size.
        if (pictureSizeBackPreference != null && backPreferenceSize !=
                null) {
            String[] SUPPORT_SIZES_ARRAY = AppPreferences.splitSizes
                    (backPreferenceSize);
            pictureSizeBackPreference.setEntries(formatSizeTitles
                    (backPreferenceSize, context));
            pictureSizeBackPreference.setEntryValues(SUPPORT_SIZES_ARRAY);
        } else {
            preferenceScreen1.removePreferenceRecursively("pref_picture_size_back");
        }
        // When either the list or the stored sizes are missing, the pref_picture_back entry is
        // removed as well.
        if (pictureSizeBackPreference == null || backPreferenceSize == null) {
            preferenceScreen1.removePreferenceRecursively("pref_picture_back");
        }
        if (pictureSizeFrontPreference != null && frontPreferenceSize != null) {
            String[] SUPPORT_SIZES_ARRAY = AppPreferences.splitSizes
                    (frontPreferenceSize);
            pictureSizeFrontPreference.setEntries(formatSizeTitles
                    (frontPreferenceSize, context));
            pictureSizeFrontPreference.setEntryValues(SUPPORT_SIZES_ARRAY);
        } else {
            preferenceScreen1.removePreferenceRecursively("pref_picture_size_front");
        }
        if (pictureSizeFrontPreference == null || frontPreferenceSize ==
                null) {
            preferenceScreen1.removePreferenceRecursively("pref_picture_front");
        }

        // Ad-free users do not see the ad entry, and the recommend entry is removed when
        // AppLauncher reports recommendations as disabled.
        if (AdsHelper.isAdFree(getActivity())) {
            preferenceScreen1.removePreferenceRecursively("pref_camera_ad_key");
        }

        if (!AppLauncher.isRecommendEnabled(getActivity())) {
            preferenceScreen1.removePreferenceRecursively("pref_recommend_key");
        }

        // The shutter-sound switch appears only when a stored flag says the shutter sound can be
        // disabled; a missing file or flag counts as false.
        SharedPreferences shutterPre =
                pm.preferencesFor("key_is_support_disable_shutter_sound");
        boolean showShutterViewInSetting = false;
        if (shutterPre != null) {
            showShutterViewInSetting =
                    shutterPre.getBoolean("key_is_support_disable_shutter_sound", false);
        }
        if (!showShutterViewInSetting) {
            preferenceScreen1.removePreferenceRecursively("pref_camera_shutter_sound");
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        switch (preference.getKey()) {
            case "pref_camera_ad_rate_4_us":
                AppLauncher.rateUs(getActivity());
                return true;
            case "pref_privacy_key":
                Context context = requireContext();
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
                new UpdateManager().checkInAppUpdate(getActivity());
                return true;
            case "pref_camera_ad_key":
                AdManager.getInstance().showAd(getActivity(), null, null, true, new AdCallback(this));
                return true;
            case "pref_recommend_key":
                startActivity(new Intent(getActivity(), GiftWithGameActivity.class), null);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setDivider(Drawable divider) {
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The recommend entry may have been removed in onCreate, so it is looked up before its
        // count is refreshed.
        if (findPreference("pref_recommend_key") != null) {
            ((PreferenceRecommend) findPreference("pref_recommend_key")).refreshCount();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                   String[] permissions,
                   int[] grantResults) {
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingsListener) {
            settingsListener = (SettingsListener) context;
        }
    }

    /**
     * The height argument is not used.
     */
    @Override
    public void setDividerHeight(int height) {
        // The divider height is always forced to zero
        super.setDividerHeight(0);
    }

    public interface SettingsListener {
        void onSettingsChanged();
    }
}
