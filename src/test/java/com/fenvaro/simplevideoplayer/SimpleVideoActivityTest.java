/*
 * Robolectric tests for the video player activity, started on a one-second MP4 copied from test
 * resources into the app's files directory. start grants storage access and builds the activity
 * with the video's Uri and extra_title. await advances the main looper in 20 ms steps while
 * ExoPlayer's own thread runs, and it fails the test if the condition is still false after 200
 * steps. The tests drive the screen through clicks, two taps sent through doubleTap and activity
 * lifecycle calls, then read the Player, the audio stream volume, the window, the media store and
 * the media session.
 */
package com.fenvaro.simplevideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The video player started as the gallery's play button starts it: the video's Uri (a 1 s MP4 from
 * src/test/resources, made with ffmpeg) and extra_title. Robolectric has no video decoder, so ExoPlayer
 * parses the file and plays its timeline with no track rendered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleVideoActivityTest {
    private Application app;
    private Uri video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A file Uri is used so that the player reads a real file through its normal path.
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (InputStream in = getClass().getResourceAsStream("/player/tiny.mp4");
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        video = Uri.fromFile(file);
    }

    private ActivityController<SimpleVideoActivity> start() {
        // start grants the permission before the activity is created; the last test skips start to
        // run without it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, SimpleVideoActivity.class);
        intent.setData(video);
        intent.putExtra("extra_title", "Clip");
        // setup runs create, start and resume, so playback can begin before the method returns.
        return Robolectric.buildActivity(SimpleVideoActivity.class, intent).setup();
    }

    /** Runs the main looper while ExoPlayer's own thread works, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // idleFor moves the looper clock ahead by 20 ms, and the 5 ms real sleep gives
            // ExoPlayer's thread time to act; together the 200 steps allow about 4 s of looper
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // This final assert is what fails the test when the condition never holds.
        assertTrue(condition.getAsBoolean());
    }

    private static Player player(SimpleVideoActivity activity) {
        return ((StyledPlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // The taps land at the middle of the width and a quarter of the height.
        float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
        // Two down/up pairs 100 ms apart, each up 20 ms after its down, form the double tap; the
        // events are dispatched at once, without waiting in between.
        for (long at : new long[] {t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void playsPausesOnDoubleTapResumesPositionAndFinishesAtTheEnd() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/mp4");
        // The manifest must route an ACTION_VIEW of video/mp4 to this activity.
        assertEquals(SimpleVideoActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        ActivityController<SimpleVideoActivity> controller = start();
        SimpleVideoActivity activity = controller.get();
        assertEquals("Clip", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        Player player = player(activity);
        // The wait goes on until at least 300 ms have played, so the pause position recorded below
        // is past the start.
        await(() -> player.isPlaying() && player.getCurrentPosition() >= 300);

        StyledPlayerView playerView = activity.findViewById(R.id.player_view);
        // The controller is hidden before the taps go to the player view.
        playerView.hideController();
        doubleTap(playerView);
        assertFalse(player.getPlayWhenReady());
        // The position is kept to check that it survives the stop and restart.
        long position = player.getCurrentPosition();

        controller.pause().stop();
        // Stopping the activity moves the player to STATE_IDLE, but its position is kept.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        controller.restart().resume();
        assertEquals(position, player.getCurrentPosition());
        // After restart the player is back at the same position and still paused, so a paused
        // video does not start playing again on its own.
        assertFalse(player.getPlayWhenReady());

        doubleTap(playerView);
        assertTrue(player.getPlayWhenReady());
        // Once resumed, the 1 s clip plays to its end and the activity then finishes itself.
        await(activity::isFinishing);
        assertEquals(Player.STATE_ENDED, player.getPlaybackState());
    }

    @Test
    public void speedMuteLockFullscreenAndResize() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        // The volume is set to 5 before start, so unmuting has a known value to return to.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        SimpleVideoActivity activity = start().get();
        Player player = player(activity);

        activity.findViewById(R.id.tv_speed).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup speeds = dialog.findViewById(R.id.rg_speed);
        // Child 2 of the speed group is the 1.0X button and is checked when the dialog opens.
        assertTrue(((RadioButton) speeds.getChildAt(2)).isChecked()); // 1.0X
        speeds.getChildAt(5).performClick(); // 2.0X
        assertEquals(2f, player.getPlaybackParameters().speed, 0f);

        View mute = activity.findViewById(R.id.iv_mute);
        mute.performClick();
        // Muting sets the music stream to 0 and marks the button selected; the next click puts the
        // volume back to 5.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(mute.isSelected());
        mute.performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        View lock = activity.findViewById(R.id.iv_lock);
        lock.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.group_lock).getVisibility());
        // Locking hides group_lock and sets the fullscreen system UI flag.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        lock.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_lock).getVisibility());

        activity.findViewById(R.id.ib_fullscreen).performClick();
        // The fullscreen button switches the requested orientation between landscape and portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.ib_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        StyledPlayerView playerView = activity.findViewById(R.id.player_view);
        int[] cycle = {AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH, AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
                AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
                AspectRatioFrameLayout.RESIZE_MODE_FIT};
        // Five clicks go through the resize modes in this order and end on FIT.
        for (int mode : cycle) {
            activity.findViewById(R.id.ib_resize).performClick();
            assertEquals(mode, playerView.getResizeMode());
        }
    }

    @Test
    public void screenshotIsSavedAsJpegInPicturesScreenshots() throws Exception {
        SimpleVideoActivity activity = start().get();
        StyledPlayerView playerView = activity.findViewById(R.id.player_view);
        // Robolectric has no compositor to hand the TextureView its SurfaceTexture; the test gives it one.
        ((TextureView) playerView.getVideoSurfaceView()).setSurfaceTexture(new SurfaceTexture(false));

        activity.findViewById(R.id.iv_screenshot).performClick();
        // The save is posted, so the main looper is idled before the media store is queried.
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH,
                        MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The row's RELATIVE_PATH column has to be Pictures/Screenshots.
            assertEquals("Pictures/Screenshots", cursor.getString(1));
            assertEquals("image/jpeg", cursor.getString(2));
            Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            try (InputStream in = app.getContentResolver().openInputStream(image)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
                // Decoding only the bounds checks that the stored bytes really are JPEG, not just
                // that the MIME column says so.
                assertEquals("image/jpeg", options.outMimeType);
            }
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Screenshot saved to Pictures/Screenshots/IMG_"));
        // The screenshot button is enabled again after the save.
        assertTrue(activity.findViewById(R.id.iv_screenshot).isEnabled());
    }

    @Test
    public void mediaSessionFollowsThePlayerWhileStarted() throws Exception {
        ActivityController<SimpleVideoActivity> controller = start();
        SimpleVideoActivity activity = controller.get();
        Player player = player(activity);
        await(player::isPlaying);
        // While the player is playing, the session is active and reports STATE_PLAYING.
        assertTrue(activity.getMediaSession().isActive());
        assertEquals(PlaybackStateCompat.STATE_PLAYING,
                activity.getMediaSession().getController().getPlaybackState().getState());

        player.setPlayWhenReady(false);
        // The session's state follows the player asynchronously, so the test waits for PAUSED
        // instead of asserting it at once.
        await(() -> activity.getMediaSession().getController().getPlaybackState().getState()
                == PlaybackStateCompat.STATE_PAUSED);

        controller.pause().stop();
        // Once stopped, the session is inactive and its state is reset to STATE_NONE.
        assertFalse(activity.getMediaSession().isActive());
        assertEquals(PlaybackStateCompat.STATE_NONE,
                activity.getMediaSession().getController().getPlaybackState().getState());
    }

    @Test
    public void withoutStoragePermissionItAsksAndPlaysOnceGranted() throws Exception {
        // The intent is built here without granting the storage permission first.
        Intent intent = new Intent(app, SimpleVideoActivity.class).setData(video).putExtra("extra_title", "Clip");
        SimpleVideoActivity activity = Robolectric.buildActivity(SimpleVideoActivity.class, intent).setup().get();
        Player player = player(activity);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Without the permission the activity asks for it and gives the player no media item.
        assertEquals(0, player.getMediaItemCount());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result is delivered with the request code the activity itself used, as the system
        // would deliver it.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, playback starts without the activity being rebuilt.
        await(player::isPlaying);
    }
}
