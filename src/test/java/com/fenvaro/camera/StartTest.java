/*
 * Checks app start-up under Robolectric and the welcome activity's two paths. On a first launch a
 * consent checkbox gates the start button; on later launches, with consent already stored, there
 * is no button and home opens after a countdown. The privacy test builds PrivacyActivity from the
 * intent the welcome screen sent and passes its result back by hand with receiveResult, because
 * Robolectric does not carry results from one activity to another.
 */
package com.fenvaro.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;

import com.fenvaro.cameraapp.R;

import net.fenvaro.android.xmlparser.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.prefs.AppPreferences;
import collage.CollageApp;
import crypto.util.ResourceHelper;
import privacy.AdPrivacyHelper;

/** App start, the consent screen, the privacy policy and the countdown of later launches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartWiresResourcesStartupAndWorkManager() {
        Application app = RuntimeEnvironment.getApplication();
        // ResourceHelper resolves ids by type and name against the app's R class and returns -1
        // for an unknown name.
        assertEquals(R.class.getName(), ResourceHelper.resourcePackage);
        assertEquals(R.string.app_name, ResourceHelper.getResourceId("string", "app_name"));
        assertEquals(-1, ResourceHelper.getResourceId("string", "no_such_name"));
        assertNotNull(CollageApp.context);
        // The platform creates the manifest's providers at start (Robolectric leaves that to the test): the
        // startup provider runs UserPreferenceInitializer, which stamps the prefs version.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.fenvaro.cameraapp.androidx-startup");
        assertNotNull(AppPreferences.instance);
        // The version stamp lands in the default preferences file, read here under its file name.
        assertEquals(2021042601, app.getSharedPreferences(app.getPackageName() + "_preferences", 0)
                .getInt("pref_local_version_key", 0));
        assertNotNull(WorkManager.getInstance(app));
    }

    @Test
    public void consentScreenStartStaysDisabledUntilTickedThenOpensHome() {
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        CheckBox box = splash.findViewById(R.id.cb_privacy);
        // setChecked alone enables the button, so the enabling follows the box's checked state and
        // does not wait for a click.
        assertFalse(splash.findViewById(R.id.btn_start).isEnabled());
        box.setChecked(true);
        assertTrue(splash.findViewById(R.id.btn_start).isEnabled());
        splash.findViewById(R.id.btn_start).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Start finishes the welcome screen, stores consent and clears "is_splash_show_again"; the
        // default of true makes a missing key fail.
        assertTrue(splash.isFinishing());
        assertTrue(AdPrivacyHelper.hasConsent(splash));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("is_splash_show_again", true));
    }

    @Test
    public void privacyPolicyOpensForResultAndItsAcceptTicksTheBox() {
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        splash.findViewById(R.id.tv_privacy_policy).performClick();
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(272, request.requestCode);
        assertEquals(PrivacyActivity.class.getName(), request.intent.getComponent().getClassName());

        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, request.intent).setup().get();
        privacy.findViewById(R.id.btn_accept).performClick();
        assertTrue(privacy.isFinishing());
        // Accept finishes the privacy screen with a result; passing that result back is what ticks
        // the consent box.
        shadowOf(splash).receiveResult(request.intent, shadowOf(privacy).getResultCode(),
                shadowOf(privacy).getResultIntent());
        assertTrue(((CheckBox) splash.findViewById(R.id.cb_privacy)).isChecked());
    }

    @Test
    public void laterLaunchCountsDownThreeSecondsThenOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Storing consent before the welcome screen is created selects the later-launch path,
        // which has no start button.
        AdPrivacyHelper.init(app);
        AdPrivacyHelper.setConsent(true);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity splash = controller.get();
        assertNull(splash.findViewById(R.id.btn_start));

        // Nothing has started at 2000 ms, but home has by 3200 ms of looper time, so the countdown
        // ends between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
