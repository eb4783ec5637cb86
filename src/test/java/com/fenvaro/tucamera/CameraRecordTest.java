/*
 * Robolectric tests of video recording on the camera activity. A shutter tap or hold starts and
 * stops a segment, and frames are fed by hand through DeviceSurfaceTexture.frameAvailable. Work
 * handed to cameraExecutor and processExecutor is drained explicitly before any assertion. The
 * tests check the segment count in ownImageCount, pendingRecords and deltaTime, the length limits,
 * the five-minute cap, and the media-scan broadcast sent by save.
 */
package com.fenvaro.tucamera;

import static com.fenvaro.tucamera.CameraTestSupport.drain;
import static com.fenvaro.tucamera.CameraTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.tucamera.views.record.RecordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.cx.seles.extend.DeviceSurfaceTexture;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraRecordTest {
    private static CameraActivity startVideo() {
        // Every test here starts with the extra cam_camera_mode set to 1, which the recording
        // assertions rely on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("cam_camera_mode", 1);
        return CameraTestSupport.start(intent).get();
    }

    /** A tap on the shutter: press and release. */
    private static void tap(CameraActivity activity) {
        View shutter = activity.recordView.shutterButton;
        long t = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up land on the same point with event times 50 ms apart, so the shutter sees a
        // tap rather than a hold.
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(400);
        // Start and stop work runs on the process executor, so it is drained before the caller
        // checks recording state.
        drain(activity.processExecutor);
        idle(0);
    }

    /** The camera delivers a frame after the given real time; it is recorded while recording. */
    private static void frameAfter(CameraActivity activity, long millis) throws InterruptedException {
        // This is a real sleep, not idle time, because the frame must arrive that much later in
        // wall-clock time.
        Thread.sleep(millis);
        ((DeviceSurfaceTexture) activity.surfaceTexture).frameAvailable();
        idle(0);
        // Both executors are drained so the frame's handling has finished before the caller
        // asserts.
        drain(activity.cameraExecutor);
        drain(activity.processExecutor);
        idle(0);
    }

    @Test
    public void tapRecordsASegmentWithAMarkAndSaveScansOneMp4() throws Exception {
        CameraActivity activity = startVideo();
        RecordView view = activity.recordView;
        tap(activity);
        assertTrue(activity.isRecordingActive());
        // A tap shows the pause state on the shutter; a hold, tested below, does not.
        assertTrue(view.shutterButton.getShowPause());
        frameAfter(activity, 400);
        tap(activity);
        assertFalse(activity.isRecordingActive());
        assertEquals(1, activity.ownImageCount);
        // Each finished segment adds one progress mark on the shutter.
        assertEquals(1, view.shutterButton.getHoldProgressSize());
        assertEquals(View.VISIBLE, view.recordActionGroup.getVisibility());
        idle(500);
        view.recordingConfirmButton.performClick();
        drain(activity.processExecutor);
        idle(0);
        Intent scan = null;
        // The last MEDIA_SCANNER_SCAN_FILE broadcast is kept; if none was sent, scan stays null
        // and the path check below fails.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction())) scan = i;
        }
        // The saved path must end in DCIM/Camera/VID_ followed by 8 digits, an underscore, 9
        // digits and .mp4.
        assertTrue(scan.getData().getPath().matches(".*/DCIM/Camera/VID_\\d{8}_\\d{9}\\.mp4"));
        assertEquals(0, activity.ownImageCount);
    }

    @Test
    public void holdRecordsUntilRelease() throws Exception {
        CameraActivity activity = startVideo();
        View shutter = activity.recordView.shutterButton;
        long t = SystemClock.uptimeMillis();
        // A press with no release is a hold: recording starts, but the pause state stays off.
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(400);
        drain(activity.processExecutor);
        assertTrue(activity.isRecordingActive());
        assertFalse(activity.recordView.shutterButton.getShowPause());
        frameAfter(activity, 400);
        // The release comes 800 ms after the press, following a frame delivered while held.
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(400);
        drain(activity.processExecutor);
        idle(0);
        assertFalse(activity.isRecordingActive());
        assertEquals(1, activity.ownImageCount);
    }

    @Test
    public void segmentsUnder100MsAreDroppedAndRollbackAndCancelRemoveSegments() throws Exception {
        CameraActivity activity = startVideo();
        RecordView view = activity.recordView;
        tap(activity);
        frameAfter(activity, 300);
        tap(activity);
        // The second segment gets a frame at once and firstFrameTime is forced to 50, so it is
        // dropped: both counts stay at 1.
        tap(activity);
        frameAfter(activity, 0);
        activity.firstFrameTime = 50;
        tap(activity);
        assertEquals(1, activity.ownImageCount);
        assertEquals(1, activity.pendingRecords.size());
        // The third segment lasts 300 ms and is kept, bringing the count to 2.
        tap(activity);
        frameAfter(activity, 300);
        tap(activity);
        assertEquals(2, activity.ownImageCount);
        idle(500);
        // Rollback removes only the last segment.
        view.recordRollbackIcon.performClick();
        idle(0);
        assertEquals(1, activity.ownImageCount);
        assertEquals(1, activity.pendingRecords.size());
        idle(500);
        // Cancel removes all segments, resets deltaTime to 0 and brings back the top bar.
        view.recordCancelIcon.performClick();
        idle(0);
        assertEquals(0, activity.ownImageCount);
        assertEquals(0, activity.deltaTime);
        assertEquals(View.VISIBLE, view.topBarView.getVisibility());
    }

    @Test
    public void recordingStopsAtFiveMinutesAndNoNewSegmentStarts() throws Exception {
        CameraActivity activity = startVideo();
        // 299_900 is 100 short of 300_000, five minutes in milliseconds; the frame 200 ms later
        // carries recording past the cap and stops it.
        activity.deltaTime = 299_900;
        tap(activity);
        frameAfter(activity, 200);
        drain(activity.processExecutor);
        idle(0);
        assertFalse(activity.isRecordingActive());
        assertEquals(1, activity.ownImageCount);
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                activity.getString(R.string.video_recording_stopped));
        // Once the cap is reached, a new tap must not start a segment and shows the max-time toast
        // instead.
        tap(activity);
        assertFalse(activity.isRecordingActive());
        assertEquals(activity.getString(R.string.lsq_max_audio_record_time), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveKeepsOnlySegmentsOf300MsOrMore() throws Exception {
        CameraActivity activity = startVideo();
        tap(activity);
        // A frame arrives at once and the forced firstFrameTime keeps the segment short but still
        // recorded, so the count is 1.
        frameAfter(activity, 0);
        // The segment's length is measured in real time; a loaded machine must not stretch it.
        activity.firstFrameTime = 150;
        tap(activity);
        assertEquals(1, activity.ownImageCount);
        idle(500);
        activity.recordView.recordingConfirmButton.performClick();
        drain(activity.processExecutor);
        idle(0);
        // Save rejects segments under 300 ms; with none left it shows the failed-save toast.
        assertEquals(activity.getString(R.string.fenvaro_save_video_failed_dlg_title), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
