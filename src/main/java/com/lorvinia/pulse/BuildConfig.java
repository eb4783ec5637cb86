package com.lorvinia.pulse;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.lorvinia.pulse";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_VERSION = "2.0.7-202110181727";
}
