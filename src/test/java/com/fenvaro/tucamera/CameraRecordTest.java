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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("cam_camera_mode", 1);
        return CameraTestSupport.start(intent).get();
    }

    /** A tap on the shutter: press and release. */
    private static void tap(CameraActivity activity) {
        View shutter = activity.recordView.shutterButton;
        long t = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(400);
        drain(activity.processExecutor);
        idle(0);
    }

    /** The camera delivers a frame after the given real time; it is recorded while recording. */
    private static void frameAfter(CameraActivity activity, long millis) throws InterruptedException {
        Thread.sleep(millis);
        ((DeviceSurfaceTexture) activity.surfaceTexture).frameAvailable();
        idle(0);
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
        assertTrue(view.shutterButton.getShowPause());
        frameAfter(activity, 400);
        tap(activity);
        assertFalse(activity.isRecordingActive());
        assertEquals(1, activity.ownImageCount);
        assertEquals(1, view.shutterButton.getHoldProgressSize());
        assertEquals(View.VISIBLE, view.recordActionGroup.getVisibility());
        idle(500);
        view.recordingConfirmButton.performClick();
        drain(activity.processExecutor);
        idle(0);
        Intent scan = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction())) scan = i;
        }
        assertTrue(scan.getData().getPath().matches(".*/DCIM/Camera/VID_\\d{8}_\\d{9}\\.mp4"));
        assertEquals(0, activity.ownImageCount);
    }
}
