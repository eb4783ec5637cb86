/*
 * Ends the current recording segment, and does nothing unless recording. A segment whose
 * firstFrameTime exceeds 100 is kept as a pending record with that value as its duration, and
 * ownImageCount rises along with the list. Timers and the pending record are then reset so
 * RecordStartTask opens a fresh file next time. Audio is stopped, the exporter closed, and the
 * view told it is paused.
 */
package com.fenvaro.tucamera;

import com.fenvaro.tucamera.views.record.RecordView;

import java.util.concurrent.Future;

import logging.ErrorLogger;

public class RecordPauseTask implements Runnable {
    public final CameraActivity activity;

    public RecordPauseTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.recordingFlag.get()) return;
        activity.recordingFlag.getAndSet(false);
        // A value of 80 is discarded, while 2500 adds a record with timestamp 2500 and raises
        // deltaTime by 2500.
        if (activity.firstFrameTime > 100) {
            activity.pendingRecord.timestamp = activity.firstFrameTime;
            activity.deltaTime += activity.firstFrameTime;
            activity.pendingRecords.add(activity.pendingRecord);
            activity.ownImageCount++;
        }

        activity.pendingRecord = null;
        activity.lastFrameTime = 0;
        activity.firstFrameTime = 0;
        if (activity.mIoExecutor != null) {
            // An empty task is submitted and awaited, so this thread blocks until the I/O executor
            // has run it.
            Future future = activity.mIoExecutor.submit(new Runnable(){
                @Override
                public void run() {
                    // do nothing
                }
            });
            try {
                future.get();
            } catch (Exception e) {
                int width = CameraActivity.mPreviewWidth;
                ErrorLogger.logError("CameraActivity", " wait audio finish ", e);
            }
        }
        // 停止录音
        if (activity.audioRecord != null && activity.audioRecord.getState() == 1) {
            try {
                activity.audioRecord.stop();
                activity.audioRecord.release();
                activity.audioRecord = null;
            } catch (Exception e) {
                ErrorLogger.logError("CameraActivity", "stopAudioRecording ", e);
            }
        }
        // 暂停录制
        if (activity.fileExporter != null) {
            activity.fileExporter.close();
        }
        activity.fileExporter = null;
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                activity.recordView.onRecordStateChanged(RecordView.RecordState.Paused);
            }
        });
    }
}
