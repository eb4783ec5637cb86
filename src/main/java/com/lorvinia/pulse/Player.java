/*
 * Drives native playback through nativeHandle, a public field that no Java code here sets. Play,
 * pause, seek, preview, duration and release go straight to native calls; the listener and
 * OutputConfig are only held in Java fields, and Listener events carry a State with a long value.
 */
package com.lorvinia.pulse;

import android.graphics.Bitmap;

public class Player
{
    public interface Listener
    {
        void onEvent(State state, long value);
    }
    public static class OutputConfig
    {
        /**
         * Each OutputConfig starts with rangeDuration and watermarkPosition at -1 and framerate at
         * 20 unless the caller changes them.
         */
        public long rangeStart = 0;
        public long rangeDuration = -1;
        public double scale = 0;
        public int framerate = 20;
        public Bitmap watermark = null;
        public int watermarkPosition = -1;
    }
    public enum State
    {
        kREADY,
        kPLAYING,
        kEOS,
        kAUDIO_EOS,
        kVIDEO_EOS,
        kDO_PLAY,
        kDO_PAUSE,
        kDO_RESUME,
        kDO_PREVIEW,
        kDO_SEEK
    }

    public long nativeHandle;

    /**
     * Does not reset nativeHandle, so later calls pass the same value to native code.
     */
    public void close() {
        nativeRelease(nativeHandle);
    }

    public long getDuration()
    {
        return nativeGetDuration(this.nativeHandle);
    }

    public boolean pause()
    {
        return nativePause(this.nativeHandle);
    }

    public boolean play()
    {
        return nativePlay(this.nativeHandle);
    }

    public boolean previewFrame(long frame)
    {
        return nativePreviewFrame(this.nativeHandle, frame);
    }

    public boolean seekTo(long millisec)
    {
        return nativeSeekTo(this.nativeHandle, millisec);
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    public boolean setOutputConfig(OutputConfig config)
    {
        // Stores config even when null; the result only reports whether it was non-null.
        mConfig = config;
        return null != config;
    }

    private Listener getListener()
    {
        return mListener;
    }

    private native void nativeRelease(long nativeHandle);
    private native boolean nativePlay(long nativeHandle);
    private native boolean nativePause(long nativeHandle);
    private native long nativeGetDuration(long nativeHandle);
    private native boolean nativeSeekTo(long nativeHandle, long frame);
    private native boolean nativePreviewFrame(long nativeHandle, long frame);

    private Listener mListener = null;
    private OutputConfig mConfig = null;
}
