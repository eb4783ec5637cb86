/*
 * Runs the update check in settings against ContentServerRule. A test may override the update list
 * for the app's package; checkForUpdate then opens settings and clicks the update entry, and await
 * polls the main looper until a dialog or toast appears. A list with versionCode 2 leads to an
 * alert whose positive button opens the store page, a body that is not JSON gives the failure
 * toast, and the list the rule serves by default gives the up-to-date toast.
 */
package com.fenvaro.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import com.fenvaro.cameraapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import http.ContentServerRule;

/** Settings' "check for update" against the update list on the content server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /**
     * Idles first so the preference fragment has committed before it is looked up by container id.
     */
    private SettingActivity checkForUpdate() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.onPreferenceTreeClick(fragment.findPreference("pref_camera_update_key"));
        System.gc(); // the check's task holds its listener weakly
        return activity;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms real sleep, each followed by a drain of the main looper; on
        // timeout it returns quietly and leaves the next assertion to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newerVersionOffersTheStorePage() throws Exception {
        // The served list names the same package with versionCode 2.
        server.overrides.put("/updatelistV2/com.fenvaro.cameraapp.json", ("{\"packageName\":\"com.fenvaro.cameraapp\","
                + "\"versionCode\":2,\"versionName\":\"2.0\",\"message\":\"New filters\"}").getBytes(StandardCharsets.UTF_8));
        SettingActivity activity = checkForUpdate();
        await(() -> ShadowDialog.getLatestDialog() != null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The click posts its work, so the looper is drained before the store intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.fenvaro.cameraapp",
                shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("id"));
    }

    @Test
    public void aListThatIsNoJsonSaysTheCheckFailed() throws Exception {
        server.overrides.put("/updatelistV2/com.fenvaro.cameraapp.json",
                "<html>Service Unavailable</html>".getBytes(StandardCharsets.UTF_8));
        SettingActivity activity = checkForUpdate();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.promotion_update_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameVersionSaysTheAppIsUpToDate() throws Exception {
        SettingActivity activity = checkForUpdate();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.promotion_update_latest), ShadowToast.getTextOfLatestToast());
    }
}
