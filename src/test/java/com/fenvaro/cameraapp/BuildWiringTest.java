/*
 * Checks the app's start-up wiring under Robolectric: the runtime's Application must be a
 * CApplication, the package's launch intent must name WelcomeActivity, and that activity, built
 * from the same intent, must inflate a view with the start button id.
 */
package com.fenvaro.cameraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenvaro.camera.WelcomeActivity;
import com.fenvaro.camera.app.CApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's wiring: the manifest's Application and launcher activity start under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildWiringTest {
    @Test
    public void launcherFromManifestStarts() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CApplication);
        // The launch intent is resolved from the manifest's launcher entry; if none matched,
        // `launch` would be null and the next line would throw rather than fail an assertion.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // `setup()` runs the activity through create, start, resume and making it visible, so its
        // layout is inflated before the view lookup.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.btn_start) != null);
    }
}
