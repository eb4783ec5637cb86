/*
 * Wraps a native dispatch queue: the constructor creates it, runAsync and runSync hand each
 * Runnable to it through the handle, and finalization releases it.
 */
package com.lorvinia.pulse;

public class DispatchQueue {

    /**
     * Stays 0 until native code writes it during nativeInit.
     */
    private long nativeHandle = 0;


    public DispatchQueue()
    {
        nativeInit();
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        nativeRelease(nativeHandle);
    }

    public void runAsync(Runnable runnable)
    {
        nativeRunAsync(nativeHandle, runnable);
    }

    public void runSync(Runnable runnable)
    {
        nativeRunSync(nativeHandle, runnable);
    }



    private native boolean nativeInit();
    private native void nativeRelease(long nativeReleaseHandle);
    private native void nativeRunAsync(long nativeHandle, Runnable runnable);
    private native void nativeRunSync(long nativeHandle, Runnable runnable);
}
