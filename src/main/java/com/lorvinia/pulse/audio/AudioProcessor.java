/*
 * Wraps a native audio processor. The type constructor and the private handle constructor each run
 * a native init and throw RuntimeException when it reports failure. Later calls pass nativeHandle
 * to native code to read or write the config and to release it.
 */
package com.lorvinia.pulse.audio;

import com.lorvinia.pulse.Config;

public class AudioProcessor {
    /**
     * No code in this class assigns this field; each wrapper passes its current value to native
     * code.
     */
    public long nativeHandle;
    private AudioContext mCtx;

    public AudioProcessor(AudioContext audioContext, String type) {
        mCtx = audioContext;
        if (!nativeInit(audioContext, type)) {
            throw new RuntimeException();
        }
    }

    public AudioProcessor(AudioContext audioContext) {
        mCtx = audioContext;
    }

    private AudioProcessor(AudioContext audioContext, long handle) {
        mCtx = audioContext;
        if (!nativeInitImpl(audioContext, handle)) {
            throw new RuntimeException();
        }
    }

    private native boolean nativeInit(AudioContext audioContext, String filter_desc);

    private native boolean nativeSetConfig(long handle, Config config);

    private native Config nativeGetConfig(long handle);

    private native void nativeRelease(long handle);

    private native boolean nativeInitImpl(AudioContext audioContext, long handle);

    public void release() {
        // A zero handle skips the native release.
        if (nativeHandle != 0L) {
            nativeRelease(nativeHandle);
        }
    }

    public boolean setConfig(Config filterConfig) {
        return nativeSetConfig(nativeHandle, filterConfig);
    }

    public Config getConfig() {
        return nativeGetConfig(nativeHandle);
    }
}
