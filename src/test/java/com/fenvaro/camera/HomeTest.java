/*
 * Drives the home activity under Robolectric and checks the intents, dialogs and promotion state
 * that each of its entry points produces. setUp resets the promotion helper's static fields before
 * every test, and home() builds the activity and drains the main looper so that start-up work has
 * run before anything is clicked. Actions that need a permission go through grantAsked, which
 * consumes the permission request and answers it as the system would; the test then reads the next
 * started activity. Tests that depend on the gift list point AdsHelper at the content server and
 * poll the main looper in real time until the list arrives.
 */
package com.fenvaro.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.cameraapp.R;
import net.fenvaro.android.xmlparser.ads.AdsHelper;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import http.ContentServerRule;
import promotion.GiftBean;

/** The home screen's jobs: camera, the action grids, the menu, the exit dialog and the gift list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Content server for the tests that set AdsHelper.serverUrl away from loopback; its hold latch
     * lets a test keep the gift list back until the latch is counted down.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The promotion SDK keeps its state in statics; each test starts from a fresh one, off the network.
        AdsHelper.preferences = null;
        // Null giftApps means no list has arrived yet:
        // giftListFromServerFillsBadgeAndExitGridWithItsIcons polls until it is non-null, and the
        // exit-dialog tests assign it by hand after home() is built.
        AdsHelper.giftApps = null;
        AdsHelper.giftList = new ArrayList<>();
        AdsHelper.serverUrl = "http://127.0.0.1:9";
    }

    /**
     * setup() runs create, start, resume and makes the activity visible; idling afterwards runs
     * anything posted during start-up, so later clicks see a laid-out screen.
     */
    private MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Checks that the activity asks for the permission, then grants what it asked for. */
    private void grantAsked(MainActivity activity, String permission) {
        // The permission request is recorded as a started activity with the platform's
        // request-permissions action, so it must be consumed here. Otherwise the caller's next
        // getNextStartedActivity would return it instead of the camera or picker intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(permission));

        // Granting in the shadow application alone does not resume the pending action; the
        // activity's own callback must also be called, with one PERMISSION_GRANTED for each
        // requested name.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    @Test
    public void cameraButtonAsksForPermissionsThenOpensCamera() {
        MainActivity activity = home();
        activity.findViewById(R.id.camera_btn).performClick();
        grantAsked(activity, Manifest.permission.CAMERA);

        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenvaro.tucamera.CameraActivity", camera.getComponent().getClassName());
        // A default of -9 makes a missing extra fail, rather than pass by coincidence with 0 or
        // -1.
        assertEquals(0, camera.getIntExtra("cam_feature_mode", -9));
        assertEquals(-1, camera.getIntExtra("cam_feature_tag", -9));
        assertEquals(0, camera.getIntExtra("cam_camera_mode", -9));
    }

    @Test
    public void gridsOpenPickerWhoseResultStartsEditorAndCameraFeatures() {
        MainActivity activity = home();
        RecyclerView tools = activity.findViewById(R.id.tool_list);
        // The first tool row needs storage permission and then starts the picker with request code
        // 114. The second row reuses the permission already granted, so no request appears before
        // its picker, which asks for at least two images.
        tools.findViewHolderForAdapterPosition(0).itemView.performClick();
        grantAsked(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(114, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(115, picker.requestCode);
        assertEquals(2, picker.intent.getIntExtra("key-min-picked", 0));

        ArrayList<Uri> picked = new ArrayList<>(Arrays.asList(Uri.parse("content://media/1"), Uri.parse("content://media/2")));
        // Returning two URIs with RESULT_OK under the picker's own intent sends them to the
        // collage editor, which is itself started for a result.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("key-select-uris", picked));
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.intent.getComponent().getClassName());
        assertEquals(120, editor.requestCode);
        assertEquals("Collage", editor.intent.getStringExtra("key_editor_type"));

        RecyclerView features = activity.findViewById(R.id.feature_list);
        // The third feature row starts the camera directly, with no permission step, and feature
        // mode 3.
        features.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("cam_feature_mode", 0));
    }

    @Test
    public void menuOpensGalleryAfterStoragePermissionSettingsAndGifts() {
        // Storage is granted before the activity exists, so the gallery menu item starts the
        // gallery straight away with no permission request in between.
        shadowOf(app).grantPermissions(MainActivity.storagePermissions);
        MainActivity activity = home();
        shadowOf(activity).clickMenuItem(R.id.action_gallery);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenvaro.photos.gallery.ui.libhome.LibHomeActivity", gallery.getComponent().getClassName());
        assertEquals("cgallery.intent.action.Go2MainNoPri", gallery.getAction());
        // The default of true means a missing "args-contain-private" key fails the check.
        assertEquals(false, gallery.getBundleExtra("args").getBoolean("args-contain-private", true));

        shadowOf(activity).clickMenuItem(R.id.action_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The gift menu item uses a GiftBadgeActionView as its action view; clicking it opens the
        // recommended-apps screen.
        View gift = toolbar.getMenu().findItem(R.id.ml_menu_gift).getActionView();
        assertTrue(gift instanceof GiftBadgeActionView);
        gift.performClick();
        assertEquals(GiftWithGameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recommendedAppsOpenedBeforeTheGiftListArrivesShowItOnceItDoes() throws Exception {
        // A non-loopback URL together with a closed latch lets the gift-list fetch start when home
        // is created while its answer is held back.
        AdsHelper.serverUrl = "https://promotion.example";
        server.hold = new CountDownLatch(1);
        MainActivity activity = home();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.ml_menu_gift).getActionView().performClick();
        GiftWithGameActivity gifts = Robolectric.buildActivity(GiftWithGameActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = gifts.findViewById(R.id.rv_gift);
        // The list is opened before the answer arrives, so it is empty and the recommended entry
        // is not yet hidden.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(AdsHelper.isRecommendHidden());
        server.hold.countDown();
        // Polls for up to 15 s of real time, sleeping 50 ms per round; the response comes from
        // another thread and only reaches the adapter when the main looper is drained.
        for (long end = System.currentTimeMillis() + 15000; list.getAdapter().getItemCount() == 0
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list that was already open now shows both promoted apps, and the recommended entry
        // reports itself hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AdsHelper.isRecommendHidden());
    }

    @Test
    public void backAsksForRatingAndFiveStarsOpenTheStore() {
        MainActivity activity = home();
        // No rating has been stored, so back shows the rating dialog instead of finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Five stars stores APP_RATE as true and opens a market URI whose id is the app's own
        // package.
        dialog.findViewById(R.id.iv_5_star).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("APP_RATE", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertEquals("com.fenvaro.cameraapp", store.getData().getQueryParameter("id"));
    }

    @Test
    public void lowRatingLeadsToGiftGridWhoseInstallOpensThePromotedApp() {
        MainActivity activity = home();
        // One promoted app that is not installed gives back something to offer.
        AdsHelper.giftApps = new ArrayList<>(Arrays.asList(new GiftBean("com.example.promoted", "Promoted", "An app", null, null)));
        activity.onBackPressed();
        // Two stars replaces the rating dialog with a grid of promoted apps; the row shows the
        // app's name, and its install button opens that package's store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_2_star).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        assertNotNull(gifts.findViewById(R.id.rv_gift));
        assertEquals("Promoted", ((TextView) gifts.findViewById(R.id.tv_title)).getText().toString());
        gifts.findViewById(R.id.btn_install).performClick();
        assertEquals("com.example.promoted", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("id"));

        // A second back press shows a dialog whose tv_exit view finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backExitsAtOnceWhenEveryPromotedAppIsInstalled() {
        // The only promoted package is installed, so there is nothing left to offer and back
        // finishes at once, with no dialog.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity activity = home();
        AdsHelper.giftApps = new ArrayList<>(Arrays.asList(new GiftBean("com.example.installed", "Installed", null, null, null)));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void giftListFromServerFillsBadgeAndExitGridWithItsIcons() throws Exception {
        AdsHelper.serverUrl = "https://promotion.example";
        MainActivity activity = home();
        // Up to 100 rounds of 50 ms, about 5 s of real time, for the fetch started by home() to
        // fill giftApps.
        for (int i = 0; i < 100 && AdsHelper.giftApps == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, AdsHelper.giftApps.size());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        GiftBadgeActionView badge = (GiftBadgeActionView) toolbar.getMenu().findItem(R.id.ml_menu_gift).getActionView();
        // The badge shows the number of promoted apps, here "2".
        assertEquals("2", badge.badge.getText().toString());

        // A stored rating skips the rating dialog, so back goes straight to the exit dialog with
        // its gift grid.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("APP_RATE", true).commit();
        activity.onBackPressed();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_gift);
        // Idling lets the grid bind and lay out its rows, so getChildAt(0) and getChildAt(1)
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getItemCount());
        ImageView first = grid.getChildAt(0).findViewById(R.id.iv_icon), second = grid.getChildAt(1).findViewById(R.id.iv_icon);
        // Icons load in the background; this polls for about 5 s until both image views have a
        // drawable.
        for (int i = 0; i < 100 && (first.getDrawable() == null || second.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(first.getDrawable());
        assertNotNull(second.getDrawable());
    }
}
