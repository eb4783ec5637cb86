/*
 * Pumps microphone data into the activity's `fileExporter` while `recordingFlag` is set and the
 * recorder is recording. Each chunk is stamped with the milliseconds since `lastFrameTime`. After
 * the loop, the last stamp is added to the running total `mRenderHorizontal`. The task does
 * nothing without both a recorder and an exporter.
 */
package camera.tasks;

import android.media.AudioRecord;

import com.fenvaro.tucamera.CameraActivity;

import org.lasque.tusdkpulse.core.utils.TLog;

import logging.ErrorLogger;

public class AudioRecordTask implements Runnable {
    public final CameraActivity activity;
    public final AudioRecord recorder;
    public final byte[] buffer;

    public AudioRecordTask(CameraActivity activity, AudioRecord recorder, byte[] buffer) {
        this.activity = activity;
        this.recorder = recorder;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        if (recorder != null && activity.fileExporter != null) {
            int readCount;
            while (activity.recordingFlag.get() && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                readCount = 0;
                try {
                    // Reads up to `frameHeight` bytes, so `buffer` must be at least that long. A
                    // thrown read leaves `readCount` at 0.
                    readCount = recorder.read(buffer, 0, activity.frameHeight);
                } catch (Exception e) {
                    // a failed read sends an empty chunk
                }
                activity.mRenderVertical = System.currentTimeMillis() - activity.lastFrameTime;
                try {
                    activity.fileExporter.sendAudioData(buffer, readCount, (long) activity.mRenderVertical);
                } catch (Exception e) {
                    ErrorLogger.error("CameraActivity","sendAudioData ",e);
                }
                // The exporter gets the raw stamp, and the stored value is then scaled. For
                // example, 2000 ms with `zoomLevel` 0.5 leaves 1000.
                activity.mRenderVertical *= activity.zoomLevel;
            }
            // Only the last loop value is added to the total; if the loop never ran, the previous
            // value is added instead.
            activity.mRenderHorizontal += activity.mRenderVertical;
            TLog.e("Current Audio Time %s all %s", activity.mRenderVertical, activity.mRenderHorizontal);
        } else {
            return;
        }
    }
}
