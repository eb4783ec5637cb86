/*
 * Starts or resumes a recording segment, and returns at once if already recording. When no
 * exporter is open, as after RecordPauseTask clears it, a new one is opened on a fresh cache file
 * named by the current time, and a new pending record holds that path. Audio is captured as stereo
 * 16-bit PCM at 44100 Hz, matching the exporter config. An AudioRecordTask on the I/O executor
 * reads it into a single buffer. The view switches to the recording state on the UI thread.
 */
package com.fenvaro.tucamera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import camera.tasks.AudioRecordTask;

import com.fenvaro.tucamera.views.record.RecordView;
import com.lorvinia.pulse.filter.FileExporter;

import crypto.util.CacheFileHelper;

import java.io.File;

import logging.ErrorLogger;

public class RecordStartTask implements Runnable {
    public final CameraActivity activity;

    public RecordStartTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.recordingFlag.get()) return;
        if (activity.fileExporter == null) {
            activity.fileExporter = new FileExporter();
            // 导出缓冲区地址
            File cacheDcimDir = CacheFileHelper.getCacheFile(activity, "cooCacheCamera", "/cache_" + System.currentTimeMillis() + ".mp4");
            String pathCacheName = cacheDcimDir.getAbsolutePath();
            CameraActivity.PendingRecord pendingRecord = activity.pendingRecord = new CameraActivity.PendingRecord();
            pendingRecord.filePath = pathCacheName;

            // 此处设置保存参数
            FileExporter.Config config = new FileExporter.Config();
            config.channels = 2;
            config.height = activity.outputSize.height;
            config.width = activity.outputSize.width;
            config.sampleRate = 44100;
            config.stretch = activity.zoomLevel;
            config.savePath = pathCacheName;
            config.pitchType = 0;
            activity.fileExporter.open(config);
        }
        // Set only when zero, which RecordPauseTask restores on every pause.
        if (activity.lastFrameTime == 0) {
            activity.lastFrameTime = System.currentTimeMillis();
        }
        // 录音
        if (activity.audioRecord == null) {
            activity.frameHeight = 1024 * 4;
            // getMinBufferSize returns a negative error code for an unsupported format, and the
            // check below then skips audio. The arithmetic yields four times the minimum: 3528
            // becomes 14112, then 3528, then 14112 bytes.
            activity.frameWidth = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 4 / 4 * 4;
            if (activity.frameWidth >= 1) {
                activity.audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 44100,
                        AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, activity.frameWidth);
                // A recorder that fails to initialize is released and cleared, and recording
                // carries on without audio.
                if (activity.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    activity.audioRecord.release();
                    activity.audioRecord = null;
                }
            }
        }
        activity.recordingFlag.getAndSet(true);
        // 开始录音
        if (activity.audioRecord != null && activity.audioRecord.getState() == 1) {
            try {
                activity.audioRecord.startRecording();
            } catch (Exception e) {
                ErrorLogger.logError("CameraActivity", "startAudioRecording ", e);
            }
            AudioRecord record = activity.audioRecord;
            // Each read buffer holds frameWidth bytes, the same size given to the recorder.
            byte[] buffer = new byte[activity.frameWidth];
            if (activity.mIoExecutor != null) {
                activity.mIoExecutor.execute(new AudioRecordTask(activity, record, buffer));
            }
        }
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                activity.recordView.onRecordStateChanged(RecordView.RecordState.Recording);
                activity.isCaptureReady = false;
            }
        });
    }
}
