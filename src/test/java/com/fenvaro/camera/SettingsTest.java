/*
 * Drives the settings activity and the recommended-apps screen under Robolectric. setUp clears the
 * cached preference objects, puts one promoted app into AdsHelper.giftApps and then calls
 * refreshGiftState, so every screen starts from the same promotion state. settings() drains the
 * main looper so the fragment transaction has committed before the fragment is looked up. Tests
 * reach entries by key through onPreferenceTreeClick and read the started intents from the
 * shadows.
 */
package com.fenvaro.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.cameraapp.R;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.ads.AdsHelper;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.prefs.AppPreferences;
import promotion.GiftBean;

/** The settings screen and the recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdsHelper.preferences = null;
        // Cleared so the singleton is built again from whatever the test has written to
        // preferences.
        AppPreferences.instance = null;
        AdsHelper.giftApps = new ArrayList<>(Arrays.asList(new GiftBean("com.example.promoted", "Promoted", null, null, null)));
        // Called after giftApps is filled, so the state it derives covers the single promoted app.
        AdsHelper.refreshGiftState(app);
    }

    private PreferenceFragmentCompat settings(SettingActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by its container id; before the looper has run it would not be
        // there.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void entriesOpenStorePrivacyRecommendedAppsAndGiftAndBackCloses() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragmentCompat fragment = settings(activity);
        // With no picture sizes stored by the camera, there is no picture-size entry, and the
        // shutter-sound entry is also absent.
        assertNull(fragment.findPreference("pref_picture_size_back"));
        assertNull(fragment.findPreference("pref_camera_shutter_sound"));

        fragment.onPreferenceTreeClick(fragment.findPreference("pref_camera_ad_rate_4_us"));
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        fragment.onPreferenceTreeClick(fragment.findPreference("pref_privacy_key"));
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getBooleanExtra("light_status_bar", false));
        fragment.onPreferenceTreeClick(fragment.findPreference("pref_recommend_key"));
        assertEquals(GiftWithGameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // With one promoted app, the toolbar's gift item opens that app's store page.
        toolbar.getMenu().findItem(R.id.ml_menu_gift).getActionView().performClick();
        assertEquals("com.example.promoted", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("id"));
        // The navigation button has no id to look up, so it is found by type among the toolbar's
        // children.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the back arrow
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureSizesShowOnceTheCameraStoredThemAndAdEntryGoesWhenAdFree() {
        // Writes to the default preferences file by its name (package plus "_preferences"), with
        // the same version stamp that start-up leaves there in StartTest.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putInt("pref_local_version_key", 2021042601)
                .putString("pref_camera_support_size_back", "1920x1080,640x480,1000x700").commit();
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(AdsHelper.KEY_ADS_REMOVED, true).commit();
        PreferenceFragmentCompat fragment = settings(Robolectric.buildActivity(SettingActivity.class).setup().get());
        ListPreference back = fragment.findPreference("pref_picture_size_back");
        assertNotNull(back);
        // Each stored width-by-height becomes an entry with its reduced ratio: 1920x1080 gives
        // 16:9, 640x480 gives 4:3 and 1000x700 gives 10:7. The expected spacing is two spaces
        // before a one-digit ratio and one space before 10:7.
        assertEquals(Arrays.asList("1920x1080  (16:9)", "640x480  (4:3)", "1000x700 (10:7)"),
                Arrays.asList(back.getEntries()).stream().map(CharSequence::toString).collect(java.util.stream.Collectors.toList()));
        // Only back-camera sizes were stored, so there is no front entry; with ads removed, the ad
        // entry is gone as well.
        assertNull(fragment.findPreference("pref_picture_size_front"));
        assertNull(fragment.findPreference("pref_camera_ad_key"));
    }

    @Test
    public void recommendedAppsListOpensStorePage() {
        GiftWithGameActivity activity = Robolectric.buildActivity(GiftWithGameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_gift);
        // One promoted app gives one row; tapping it opens the store page and leaves the
        // recommended entry reported as hidden.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("com.example.promoted", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("id"));
        assertTrue(AdsHelper.isRecommendHidden());
    }
}
