/*
 * Opens a source by path with a maximum size in native code, reads Bitmaps at given millisecond
 * positions through nativeHandle, and frees the native object when finalized.
 */
package com.lorvinia.pulse;

import android.graphics.Bitmap;

public class ThumbnailMaker
{
    private long nativeHandle;

    public ThumbnailMaker(String path, int maxSize)
    {
        nativeInit(path, maxSize);
    }

    @Override
    public void finalize() throws Throwable
    {
        nativeRelease(this.nativeHandle);
        super.finalize();
    }

    public Bitmap readImage(long millisec)
    {
        return nativeReadImage(this.nativeHandle, millisec);
    }

    private native boolean nativeInit(String path, int maxSize);
    private native void nativeRelease(long nativeHandle);
    private native Bitmap nativeReadImage(long nativeHandle, long millisec);
}
