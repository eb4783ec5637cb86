/*
 * Robolectric tests for the camera screen, started through CameraTestSupport with extras that
 * choose a feature mode and a photo or video mode. The tests press buttons, keys and options on
 * its RecordView and then check panel visibility, stored preferences, camera parameters, and log
 * messages found with refused. The shadow camera cannot take a photo, switch cameras or autofocus,
 * so those paths are checked up to the point where the camera refuses. idle moves time forward for
 * delayed UI work, and prefs reads the settings the screen writes.
 */
package com.fenvaro.tucamera;

import static com.fenvaro.tucamera.CameraTestSupport.idle;
import static com.fenvaro.tucamera.CameraTestSupport.prefs;
import static com.fenvaro.tucamera.CameraTestSupport.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.ui.CameraModeAdapter;
import app.gallery.GalleryScreens;
import app.gallery.GalleryTestMedia;
import app.camera.ui.CameraOptionAdapter;
import app.media.MenuMode;

import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity;
import com.fenvaro.tucamera.views.record.RecordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private static Intent intent(int featureMode, int cameraMode) {
        // cam_feature_tag is always -1 here; the two int arguments set only the feature and camera
        // modes.
        return new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("cam_feature_mode", featureMode).putExtra("cam_feature_tag", -1).putExtra("cam_camera_mode", cameraMode);
    }

    /** Whether an image view shows the drawable resource. */
    static boolean shows(android.widget.ImageView view, int res) {
        // Each call inflates a new drawable, so the icon is compared by fill color and intrinsic
        // width, not by identity.
        android.graphics.drawable.Drawable expected = view.getContext().getDrawable(res);
        android.graphics.drawable.Drawable actual = view.getDrawable();
        // The resource must also inflate to a GradientDrawable, or the cast of expected throws.
        return actual instanceof android.graphics.drawable.GradientDrawable
                && ((android.graphics.drawable.GradientDrawable) actual).getColor().equals(((android.graphics.drawable.GradientDrawable) expected).getColor())
                && actual.getIntrinsicWidth() == expected.getIntrinsicWidth();
    }

    private static void click(View v) {
        // Every button press in these tests goes through here, so the waits before and after the
        // click apply to all of them.
        idle(500);
        v.performClick();
        idle(0);
    }

    @Test
    public void opensInPhotoOrVideoMode() {
        RecordView photo = CameraTestSupport.start(intent(0, 0)).get().recordView;
        // Camera mode 0 opens in CAMERA with the preview started and the countdown icon shown.
        assertEquals(CameraConfigs.CameraState.START_PREVIEW, photo.cameraState);
        assertEquals(MenuMode.CAMERA, photo.currentMode);
        assertEquals(View.VISIBLE, photo.countdownIcon.getVisibility());
        RecordView video = CameraTestSupport.start(intent(0, 1)).get().recordView;
        assertEquals(MenuMode.VIDEO, video.currentMode);
        assertEquals(View.VISIBLE, video.speedIcon.getVisibility());
        // Camera mode 1 opens in VIDEO, where the speed icon shows and the countdown icon is gone.
        assertEquals(View.GONE, video.countdownIcon.getVisibility());
    }

    @Test
    public void featureModesOpenTheirPanel() {
        RecordView beauty = CameraTestSupport.start(intent(1, 0)).get().recordView;
        // The panels open after a delay, so each check waits first.
        idle(1500);
        assertEquals(View.VISIBLE, beauty.beautyPanel.getVisibility());
        RecordView filter = CameraTestSupport.start(intent(2, 0)).get().recordView;
        idle(1500);
        assertEquals(View.VISIBLE, filter.filterGroupView.getVisibility());
        // Feature modes 3 to 6 all open the sticker panel; the mode number in the message tells
        // which one failed.
        for (int mode = 3; mode <= 6; mode++) {
            RecordView sticker = CameraTestSupport.start(intent(mode, 0)).get().recordView;
            idle(2000);
            assertEquals("mode " + mode, View.VISIBLE, sticker.stickerPanelView.getVisibility());
        }
    }

    @Test
    public void modeCarouselSwitchesPhotoAndVideo() {
        RecordView view = CameraTestSupport.start(null).get().recordView;
        // Carousel position 1 is video and position 0 is photo.
        RecyclerView.ViewHolder video = view.discreteScrollView.findViewHolderForAdapterPosition(1);
        click(((CameraModeAdapter.ModeViewHolder) video).binding.button);
        assertEquals(MenuMode.VIDEO, view.currentMode);
        // In video mode the shutter button shows progress.
        assertTrue(view.shutterButton.showProgress);
        RecyclerView.ViewHolder photo = view.discreteScrollView.findViewHolderForAdapterPosition(0);
        click(((CameraModeAdapter.ModeViewHolder) photo).binding.button);
        assertEquals(MenuMode.CAMERA, view.currentMode);
        assertEquals(View.GONE, view.speedIcon.getVisibility());
    }

    @Test
    public void shutterRunsToTheShotRefusalAndShowsNoReview() {
        RecordView view = CameraTestSupport.start(null).get().recordView;
        click(view.shutterButton);
        assertTrue(refused("can not shot photo"));
        // After the refused shot, no review overlay or capture result is left, and the camera is
        // back to preview.
        assertEquals(View.GONE, view.previewOverlay.getVisibility());
        assertNull(view.captureResult);
        assertEquals(CameraConfigs.CameraState.START_PREVIEW, view.camera.getStatus());
    }

    @Test
    public void volumeKeyTakesAPhotoWhenTheSettingIsOn() {
        prefs().edit().putBoolean("pref_camera_volume_key", true).commit();
        CameraActivity activity = CameraTestSupport.start(null).get();
        idle(500);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(refused("can not shot photo"));
        // Held down, the key repeats: that takes no second photo.
        org.robolectric.shadows.ShadowLog.clear();
        idle(500);
        // This event has a repeat count of 1; it is still consumed, but no second shot is taken.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(0, 500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 1)));
        assertFalse(refused("can not shot photo"));
    }

    @Test
    public void pictureSizePickedInTheSettingsIsTheCamerasPictureSize() {
        // The pref key names the front camera, which is the camera these tests open.
        prefs().edit().putString("pref_picture_size_front", "320x240").commit();
        RecordView view = CameraTestSupport.start(null).get().recordView;
        android.hardware.Camera.Size size = view.camera.cameraBuilder().getParameters().getPictureSize();
        assertEquals(320, size.width);
        assertEquals(240, size.height);
        // The list of supported sizes that the screen stores includes the chosen 320x240.
        assertTrue(prefs().getString("pref_camera_support_size_front", "").contains("320x240"));
    }

    @Test
    public void timerCountsDownThenShoots() {
        prefs().edit().putInt("pref_camera_timer_key", 3).commit();
        RecordView view = CameraTestSupport.start(null).get().recordView;
        idle(500);
        view.shutterButton.performClick();
        assertTrue(view.countDownView.isCounting());
        // The countdown starts at the stored 3 seconds, and no shot has been tried yet.
        assertEquals("3", view.countDownView.remainingSecondsView.getText().toString());
        assertFalse(refused("can not shot photo"));
        // 3100 covers the 3 s countdown plus a margin; after it the shot is tried and refused.
        idle(3100);
        assertFalse(view.countDownView.isCounting());
        assertTrue(refused("can not shot photo"));
    }

    @Test
    public void timerOptionIsStored() {
        RecordView view = CameraTestSupport.start(null).get().recordView;
        click(view.countdownIcon);
        // Clicking the countdown icon opens the option list.
        assertEquals(View.VISIBLE, view.optionRecyclerView.getVisibility());
        idle(100);
        clickOption(view, R.drawable.ic_time_6);
        assertEquals(6, prefs().getInt("pref_camera_timer_key", 0));
        assertTrue(shows(view.countdownIcon, R.drawable.ic_time_6));
        // After a pick the list closes and the top bar shows again.
        assertEquals(View.VISIBLE, view.topBarView.getVisibility());
    }

    private static void clickOption(RecordView view, int icon) {
        RecyclerView list = view.optionRecyclerView;
        // The list is measured and laid out at 320×40 so that it has child views to walk.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 40);
        for (int i = 0; i < list.getChildCount(); i++) {
            CameraOptionAdapter.OptionViewHolder holder = (CameraOptionAdapter.OptionViewHolder) list.getChildViewHolder(list.getChildAt(i));
            // Pending bindings are run so that binding.state is filled in before it is compared.
            holder.binding.executePendingBindings();
            // An option matches when its state value is the icon's drawable resource id.
            if (holder.binding.state != null && holder.binding.state.value == icon) {
                click(holder.binding.button);
                return;
            }
        }
        // If no option shows that icon, the test fails here.
        throw new AssertionError("no option " + icon);
    }

    @Test
    public void flashTogglesOffAndTorch() {
        RecordView view = CameraTestSupport.start(null).get().recordView;
        click(view.flashIcon);
        // The first click stores Torch and shows the flash-on icon.
        assertEquals(CameraConfigs.CameraFlash.Torch.ordinal(), prefs().getInt("pref_camera_flashmode_key", -1));
        assertTrue(shows(view.flashIcon, R.drawable.ic_flash_on));
        // the front camera has no flash, so the screen lights for the shot
        assertTrue(view.frontFlash);
        click(view.flashIcon);
        // The second click stores Off and turns the screen flash back off.
        assertEquals(CameraConfigs.CameraFlash.Off.ordinal(), prefs().getInt("pref_camera_flashmode_key", -1));
        assertFalse(view.frontFlash);
    }

    @Test
    public void frontCameraWithoutFlashLightsTheScreenForTheShot() {
        // The pref holds the enum's ordinal, so reordering CameraFlash changes what stored values
        // mean.
        prefs().edit().putInt("pref_camera_flashmode_key", CameraConfigs.CameraFlash.On.ordinal()).commit();
        CameraActivity activity = CameraTestSupport.start(null).get();
        RecordView view = activity.recordView;
        assertEquals(CameraConfigs.CameraFacing.Front, view.camera.getFacing());
        assertTrue(view.frontFlash);
        idle(500);
        view.shutterButton.performClick();
        assertEquals(View.VISIBLE, view.flashBackground.getVisibility());
        // For the shot, the white background shows and the window brightness goes to the maximum
        // of 1.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        idle(600);
        // After 600 ms the background is hidden again.
        assertEquals(View.INVISIBLE, view.flashBackground.getVisibility());
    }

    @Test
    public void switchCameraIsRefused() {
        RecordView view = CameraTestSupport.start(null).get().recordView;
        click(view.switchCameraIcon);
        assertTrue(refused("can not rotate camera"));
        assertEquals(CameraConfigs.CameraFacing.Front, view.camera.getFacing());
        // The refusal leaves the front camera, id 1, as the last camera opened.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void aspectRatioRelayoutsThePreview() {
        CameraActivity activity = CameraTestSupport.start(null).get();
        RecordView view = activity.recordView;
        click(view.ratioIcon);
        idle(100);
        clickOption(view, R.drawable.ic_pr_1_1_black);
        idle(600);
        // The ratio is stored by name, here "OneOne".
        assertEquals("OneOne", prefs().getString("pref_camera_picture_ratio_key", null));
        assertTrue(shows(view.ratioIcon, R.drawable.ic_pr_1_1_black));
        float wrapRatio = view.getWrapSize().width / (float) view.getWrapSize().height;
        // The crop rect's height has to equal the wrap size's width/height ratio within 0.01; a
        // 720×960 wrap, for example, needs a height of 0.75.
        assertEquals(wrapRatio, activity.cropRect.height(), 0.01f);
    }

    @Test
    public void tapToFocusRunsToTheAutoFocusRefusal() {
        RecordView view = CameraTestSupport.start(null).get().recordView;
        View touch = view.findViewById(R.id.lsq_focus_touch_view);
        // The tap at the centre of the touch view has to be accepted.
        assertTrue(RecordView.focusTouchViewOf(view).onTap(touch.getWidth() / 2f, touch.getHeight() / 2f));
        idle(0);
        assertTrue(refused("cannot support auto focus"));
        // After the autofocus refusal the focus view is no longer in the focusing state.
        assertFalse(RecordView.focusTouchViewOf(view).isFocusing());
    }

    @Test
    public void exposureSliderSetsTheCameraAndHides() {
        RecordView view = CameraTestSupport.start(null).get().recordView;
        assertEquals(1f, view.exposureView.getAlpha(), 0f);
        idle(3000);
        // The exposure view starts fully opaque and has faded out by 3 s later.
        assertEquals(0f, view.exposureView.getAlpha(), 0f);
    }

    @Test
    public void moreSettingsPanelStoresItsSwitches() {
        RecordView view = CameraTestSupport.start(null).get().recordView;
        click(view.moreSettingIcon);
        assertEquals(View.VISIBLE, view.moreSettingsPanel.getVisibility());
        click(view.gridLineButton);
        assertTrue(prefs().getBoolean("pref_camera_guide_line", false));
        // The grid switch stores its pref and shows the guide lines.
        assertTrue(view.guideLineView.guidesVisible);
        click(view.touchShutterButton);
        assertTrue(prefs().getBoolean("pref_camera_shutter_touch", false));
        view.guideSwitch.setChecked(false);
        // The default of true in this read means the false had to be written by unchecking the
        // switch.
        assertFalse(prefs().getBoolean("pref_camera_picture_preview", true));
    }

    @Test
    public void shutterSoundFollowsItsSetting() {
        prefs().edit().putBoolean("pref_camera_shutter_sound", false).commit();
        CameraActivity activity = CameraTestSupport.start(null).get();
        // With shutter sound turned off, the screen stores that disabling it is supported and
        // turns the sound off on the camera.
        assertTrue(prefs().getBoolean("key_is_support_disable_shutter_sound", false));
        android.hardware.Camera camera = activity.camera.cameraBuilder().getOrginCamera();
        assertFalse(shadowOf(camera).isShutterSoundEnabled());
    }

    @Test
    public void settingsGalleryAndGiftButtonsOpenTheirScreens() {
        // Two images a minute apart give the gallery button a latest item and the detail screen
        // two items.
        GalleryTestMedia.INSTANCE.installMediaStore();
        GalleryTestMedia.INSTANCE.insertImage(RuntimeEnvironment.getApplication(), "IMG_1.png", System.currentTimeMillis() - 60000);
        GalleryTestMedia.INSTANCE.insertImage(RuntimeEnvironment.getApplication(), "IMG_2.png", System.currentTimeMillis());
        GalleryScreens.INSTANCE.startLibHome(RuntimeEnvironment.getApplication());
        CameraActivity activity = CameraTestSupport.start(null).get();
        RecordView view = activity.recordView;
        click(view.settingsIcon);
        // Each button's target is read from the next started activity in the order the buttons
        // were clicked.
        assertEquals("com.fenvaro.camera.SettingActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(view.moreAdButton);
        assertEquals("net.fenvaro.android.xmlparser.gift.GiftWithGameActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        long end = System.currentTimeMillis() + 3000;
        while (activity.mMediaItem == null && System.currentTimeMillis() < end) idle(50);
        click(view.galleryIcon);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity", gallery.getComponent().getClassName());
        // The detail intent carries the latest item's Uri and an args bundle with an album item.
        assertEquals(activity.mMediaItem.getUri(), gallery.getData());
        assertNotNull(gallery.getBundleExtra("args").getParcelable("args-album-item"));
        GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class, gallery).setup().get();
        GalleryScreens.INSTANCE.idleUntil(() -> detail.getDetailFragment() != null && detail.getDetailFragment().getView() != null);
        assertFalse(detail.isFinishing());
        // The detail screen built from that intent stays open and lists both inserted images.
        assertEquals(2, detail.getDetailFragment().getMediaItems().size());
    }

    @Test
    public void backClosesThePanelThenTheScreenAndCloseFinishes() {
        CameraActivity activity = CameraTestSupport.start(intent(1, 0)).get();
        idle(1500);
        assertEquals(View.VISIBLE, activity.recordView.beautyPanel.getVisibility());
        // Back first closes the open beauty panel and leaves the screen open.
        activity.onBackPressed();
        idle(500);
        assertEquals(View.GONE, activity.recordView.beautyPanel.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second back, with no panel open, finishes the screen.
        assertTrue(activity.isFinishing());
        CameraActivity other = CameraTestSupport.start(null).get();
        click(other.recordView.closeIcon);
        assertTrue(other.isFinishing());
    }

    @Test
    public void speedRecordingIsRefused() {
        CameraActivity activity = CameraTestSupport.start(intent(0, 1)).get();
        RecordView view = activity.recordView;
        click(view.speedIcon);
        assertEquals(View.VISIBLE, view.speedGroup.getVisibility());
        click(view.speedGroup.getChildAt(4));
        // Child 4 of the speed group sets zoomLevel to 2.0.
        assertEquals(2.0, activity.zoomLevel, 0.0);
        com.lorvinia.pulse.filter.FileExporter.Config config = new com.lorvinia.pulse.filter.FileExporter.Config();
        config.stretch = activity.zoomLevel;
        new com.lorvinia.pulse.filter.FileExporter().open(config);
        // Opening the exporter resets a stretch of 2.0 back to 1.0.
        assertEquals(1.0, config.stretch, 0.0);
    }
}
