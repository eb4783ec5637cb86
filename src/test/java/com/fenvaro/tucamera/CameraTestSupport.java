package com.fenvaro.tucamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.fenvaro.tucamera.views.record.RecordView;

import java.time.Duration;

import app.prefs.AppPreferences;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

/** Starts the camera screen on Robolectric's camera (a back and a front camera) with its permissions and free space. */
final class CameraTestSupport {
    private CameraTestSupport() {
    }

    static ActivityController<CameraActivity> start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        dropStalePreferences(app);
        resetDoubleClickGuard();
        startAppInitializers();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        front.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ShadowStatFs.registerStats(app.getFilesDir(), 1_000_000, 1_000_000, 1_000_000);
        if (app.getExternalFilesDir(null) != null) {
            ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1_000_000, 1_000_000, 1_000_000);
        }
        if (intent == null) intent = new Intent(app, CameraActivity.class);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        awaitPreview(controller.get().recordView);
        return controller;
    }

    /** Lets the camera thread open the camera and its first frame arrive. */
    static void awaitPreview(RecordView view) {
        long end = System.currentTimeMillis() + 8000;
        while (view.cameraState != CameraConfigs.CameraState.START_PREVIEW && System.currentTimeMillis() < end) {
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(0);
    }

    /** The app's preferences, as the camera screen reads them. */
    static android.content.SharedPreferences prefs() {
        dropStalePreferences(RuntimeEnvironment.getApplication());
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication()).preferencesFor("any");
    }

    /** Whether the SDK logged a refusal containing the text. */
    static boolean refused(String text) {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("TuSdk")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * The camera SDK's start (TuTuInitializer, run by the manifest's startup provider, which Robolectric does not
     * create by itself), once per JVM. Its last step queues the sticker-config refresh on WorkManager.
     */
    static void startAppInitializers() {
        if (!org.lasque.tusdkpulse.core.TuSdk.resourceLoaded()) {
            try {
                androidx.startup.AppInitializer.getInstance(RuntimeEnvironment.getApplication())
                        .initializeComponent(com.fenvaro.camera.app.TuTuInitializer.class);
            } catch (androidx.startup.StartupException e) {
                if (!(e.getCause() instanceof IllegalStateException)) throw e;
            }
        }
    }

    /** AppPreferences keeps its instance in a static; each test has a new Application. */
    static void dropStalePreferences(Application app) {
        if (AppPreferences.instance != null && AppPreferences.instance.context != app) AppPreferences.instance = null;
    }

    /** The SDK's double-click guard keeps the last click time in a static; each test starts its clock anew. */
    static void resetDoubleClickGuard() {
        try {
            java.lang.reflect.Field f = org.lasque.tusdkpulse.core.view.TuSdkViewHelper.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the work queued on one of the camera screen's threads. */
    static void drain(java.util.concurrent.ExecutorService executor) {
        try {
            executor.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
