/*
 * Loads the filter and pulse native libraries in a static initializer. register() has no body, so
 * calling it only forces class initialization, which runs both loads once.
 */
package com.lorvinia.pulse.filter;

import org.lasque.tusdkpulse.core.utils.NativeLibraryHelper;

/**
 * SDK 声明文件
 */
public class LorviNiaFilter {
    public static final String BUILD_VERSION = "1.0.5-202110141356";
    public static final String SDK_VERSION = "1.0.0";
    /**
     * <strong>初始化SDK</strong>
     * 在使用SDK前调用此方法，导入依赖的so库
     */
    public static void register() {

    }

    static {
        NativeLibraryHelper.shared().loadLibrary(NativeLibraryHelper.NativeLibType.LIB_FILTER);
        NativeLibraryHelper.shared().loadLibrary(NativeLibraryHelper.NativeLibType.LIB_PULSE);
    }
 }
