/*
 * Maps an exposure seekbar onto the camera's exposure compensation, and manages the view's UI
 * handler messages while the user drags the thumb.
 */
package com.fenvaro.tucamera.views.record;

import android.widget.SeekBar;

import logging.ErrorLogger;

import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;

public class ExposureSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final RecordView recordView;

    public ExposureSeekBarListener(RecordView RecordView) {
        this.recordView = RecordView;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress starts at zero, so adding the minimum shifts it into the camera's range: with
        // minExposure at -4, progress 0 gives -4 and progress 6 gives 2. The value is stored even
        // when no camera is present.
        recordView.exposureValue = progress + recordView.minExposure;

        TuCamera camera = recordView.camera;
        if (camera != null && camera.cameraParams() != null) {
            try {
                recordView.camera.cameraParams().setExposureCompensation(recordView.exposureValue);
            } catch (Exception e) {
                ErrorLogger.logError("RecordView", " set exposure failed. ", e);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pending messages 2 and 3 are cleared so they don't fire during a drag. Releasing the
        // thumb queues message 3 again after 2000 ms.
        recordView.uiHandler.removeMessages(2);
        recordView.uiHandler.removeMessages(3);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        recordView.uiHandler.sendEmptyMessageDelayed(3, 2000);
    }
}
