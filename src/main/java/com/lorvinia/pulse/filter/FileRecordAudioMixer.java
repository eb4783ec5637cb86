/*
 * Mixes PCM from a file with recorded audio through native code. open takes a Config keyed by the
 * CONFIG_ constants, and sendPrimaryAudio feeds recorded audio in. getPCMForPlay and
 * getPCMForRecord fill caller buffers and return the native int result. close should be called
 * explicitly, because finalization logs an error when the handle is still nonzero.
 */
package com.lorvinia.pulse.filter;

import android.util.Log;

import com.lorvinia.pulse.Config;

public class FileRecordAudioMixer {
    public long nativeHandle;
    /**
     * Keys for the com.lorvinia.pulse.Config passed to open().
     */
    public static final String CONFIG_PATH = "path";
    public static final String CONFIG_CHANNELS = "channels";
    public static final String CONFIG_SAMPLE_RATE = "samplerate";
    public static final String CONFIG_FILE_MIX_WEIGHT = "file-mix-weight";
    public static final String CONFIG_RECORD_MIX_WEIGHT = "record-mix-weight";
    public static final String CONFIG_SAMPLE_COUNT = "sample-count";
    public static final String CONFIG_AUDIO_STRETCH = "audio-stretch";
    public static final String CONFIG_START_POS = "start-pos";

    public boolean open(Config config) {
        return nativeOpen(config);
    }

    public void close() {
        nativeClose(nativeHandle);
    }

    /**
     * bytes is passed as the native capacity, so it bounds how much of data native code may fill.
     */
    public int getPCMForPlay(byte []data,int bytes) {
        return nativeGetPCMForPlay(nativeHandle,data,bytes);
    }
    public int sendPrimaryAudio(byte []data,int bytes) {
        return nativeSendPrimaryAudio(nativeHandle,data,bytes);
    }
    public int getPCMForRecord(byte []data,int bytes) {
        return nativeGetPCMForRecord(nativeHandle,data,bytes);
    }

    private native boolean nativeOpen(Config config);
    private native void nativeClose(long handle);
    private native void nativeRelease(long handle);


    /**
     * 获取需要播放的PCM数据
     * @param data
     * @param capacity
     * @return
     */
    private native int nativeGetPCMForPlay(long handle,byte []data,int capacity);

    /**
     * 主音频进入（录音音频）
     * @param data
     * @param bytes
     * @return
     */
    private native int nativeSendPrimaryAudio(long handle,byte []data,int bytes);

    /**
     * 获取混音后的数据
     * @param data
     * @param capacity
     * @return
     */
    private native int nativeGetPCMForRecord(long handle,byte []data,int capacity);

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // A nonzero handle at this point is reported as a missed close(). The native release below
        // runs either way, with whatever handle is left.
        if (nativeHandle != 0L) {
            Log.e("LORVINIA", "missing explicit FileRecordAudioMixer::close()");
        }
        nativeRelease(nativeHandle);
    }
}
