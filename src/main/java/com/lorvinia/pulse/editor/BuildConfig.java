package com.lorvinia.pulse.editor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lorvinia.pulse.editor";
  public static final String BUILD_VERSION = "1.0.5-202110141356";
  public static final String BUILD_TYPE = "release";

}
