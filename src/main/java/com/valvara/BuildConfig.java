package com.valvara;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valvara";
  public static final String BUILD_TYPE = "release";
  // Fields from default config.
  public static final String TI_MODULE_ID = "com.valvara";
  public static final String TI_MODULE_NAME = "valvara";
  public static final String TI_MODULE_AUTHOR = "Example Corp";
  public static final String TI_MODULE_COPYRIGHT = "Copyright (c) 2016 Example Corp";
  public static final String TI_MODULE_DESCRIPTION = "valvara";
  public static final String TI_MODULE_LICENSE = "Specify your license";
  public static final String TI_MODULE_VERSION = "4.0.0";
}
