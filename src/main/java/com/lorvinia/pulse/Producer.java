/*
 * Controls a native producer behind the public nativeHandle field: start, cancel, getDuration and
 * release forward to native calls. The listener and OutputConfig are kept in Java fields, and
 * Listener events report one of five States with a long value.
 */
package com.lorvinia.pulse;

import android.graphics.Bitmap;

public class Producer
{
    public interface Listener
    {
        void onEvent(State state, long value);
    }
    /**
     * Defaults leave width, height, scale and bitrate at 0, keyint at 1, and rangeDuration and
     * watermarkPosition at -1.
     */
    public static class OutputConfig
    {
        public long rangeStart = 0;
        public long rangeDuration = -1;
        public int width = 0;
        public int height = 0;
        public double scale = 0;
        public int bitrate = 0;
        public int keyint = 1;
        public Bitmap watermark = null;
        public int watermarkPosition = -1;
    }
    public enum State
    {
        kWRITING,
        kEND,
        kDO_START,
        kDO_STOP,
        kDO_CANCEL
    }

    public long nativeHandle;

    public void cancel()
    {
        nativeCancel(this.nativeHandle);
    }

    public long getDuration()
    {
        return nativeGetDuration(this.nativeHandle);
    }

    /**
     * Leaves nativeHandle unchanged after the native release.
     */
    public void release()
    {
        nativeRelease(this.nativeHandle);
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    public boolean setOutputConfig(OutputConfig config)
    {
        // Stores config even when null; returns whether it was non-null.
        mConfig = config;
        return null != config;
    }

    public boolean start()
    {
        return nativeStart(this.nativeHandle);
    }

    private Listener getListener()
    {
        return mListener;
    }

    private native void nativeRelease(long nativeHandle);
    private native void nativeCancel(long nativeHandle);
    private native boolean nativeStart(long nativeHandle);
    private native boolean nativeSetOutputConfig(long nativeHandle, OutputConfig config);
    private native void nativeSetListener(long nativeHandle, Listener listener);
    private native long nativeGetDuration(long nativeHandle);

    private Listener mListener = null;
    private OutputConfig mConfig = null;
}
