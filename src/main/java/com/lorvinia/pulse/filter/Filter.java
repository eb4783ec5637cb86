/*
 * Wraps one native filter. The type constructor creates it through nativeInit and throws
 * RuntimeException on failure, while the context-only constructor stores the context and does no
 * native setup. Config, named Property values and the enable flag are read and written through
 * nativeHandle.
 */
package com.lorvinia.pulse.filter;

import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.Property;

public class Filter {
    public long nativeHandle;
    private FilterContext mCtx;
    public boolean isEnable = true;

    public Filter(FilterContext context, String type) {
        mCtx = context;
        if (!nativeInit(context, type)) {
            throw new RuntimeException();
        }
    }

    public Filter(FilterContext context) {
        mCtx = context;
    }

    /**
     * Wraps an existing native handle instead of creating a filter by type; a failed init throws
     * the same way.
     */
    private Filter(FilterContext context, long handle) {
        mCtx = context;
        if (!nativeInitImpl(context, handle)) {
            throw new RuntimeException();
        }
    }

    private native boolean nativeInit(FilterContext context, String filter_desc);

    private native boolean nativeInitImpl(FilterContext context, long handle);

    private native boolean nativeSetConfig(long handle, Config config);

    private native Config nativeGetConfig(long handle);
    private native boolean nativeSetProperty(long handle, String name, Property property);
    private native Property nativeGetProperty(long handle, String name);
    private native void nativeSetEnable(long handle,boolean isEnable);

    private native void nativeRelease(long handle);

    public void release() {
        nativeRelease(nativeHandle);
    }

    public boolean setConfig(Config config) {
        return nativeSetConfig(nativeHandle, config);
    }

    public Config getConfig() {
        return nativeGetConfig(nativeHandle);
    }

    public boolean setProperty(String name,Property property) {
        return nativeSetProperty(nativeHandle,name, property);
    }
    public Property getProperty(String name) {
        return nativeGetProperty(nativeHandle,name);
    }


    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        // The Java flag is set before the native call, and isEnable() reads only this flag, never
        // the native side.
        isEnable = enable;
        nativeSetEnable(nativeHandle,enable);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
