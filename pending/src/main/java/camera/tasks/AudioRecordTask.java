package camera.tasks;

import android.media.AudioRecord;

import com.fenvaro.tucamera.CameraActivity;

import org.lasque.tusdkpulse.core.utils.TLog;

import log.ErrorLogger;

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
            // Blocks this thread until the recording flag clears or the recorder stops.
            while (activity.recordingFlag.get() && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                readCount = 0;
                try {
                    // Reads up to lastHeight bytes into buffer.
                    readCount = recorder.read(buffer, 0, activity.lastHeight);
                } catch (Exception e) {
                    // a failed read sends an empty chunk
                }
                // Audio time uses lastFrameTime as its base, the same as video frame time.
                activity.offsetY = System.currentTimeMillis() - activity.lastFrameTime;
                try {
                    activity.fileExporter.sendAudioData(buffer, readCount, (long) activity.offsetY);
                } catch (Exception e) {
                    ErrorLogger.error("CameraActivity","sendAudioData ",e);
                }
                // Scaled after sending, like video time. The last scaled value is added to offsetX
                // once the loop ends.
                activity.offsetY *= activity.zoomLevel;
            }
            // offsetX accumulates across recordings.
            activity.offsetX += activity.offsetY;
            TLog.e("Current Audio Time %s all %s", activity.offsetY, activity.offsetX);
        } else {
            return;
        }
    }
}
