package com.fenvaro.tucamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvaro.tucamera.views.record.RecordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.robolectric.RobolectricTestRunner;

import app.media.MenuMode;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Test
    public void opensInPhotoModeWithThePreviewRunning() {
        CameraActivity activity = CameraTestSupport.start(null).get();
        RecordView view = activity.recordView;
        assertEquals(CameraConfigs.CameraState.START_PREVIEW, view.cameraState);
        assertEquals(MenuMode.CAMERA, view.currentMode);
    }
}
