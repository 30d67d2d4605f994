package com.valvara.oauth2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valvara.oauth2";
  public static final String BUILD_TYPE = "release";
  public static final String TI_MODULE_COPYRIGHT = "Copyright (c) 2014 by Your Company";
  public static final String TI_MODULE_LICENSE = "Specify your license";
  public static final String TI_MODULE_ID = "com.valvara.oauth2";
  public static final String TI_MODULE_NAME = "oauth2";
  public static final String TI_MODULE_DESCRIPTION = "oauth2";
  public static final String TI_MODULE_VERSION = "4.0.0";
  public static final String TI_MODULE_AUTHOR = "Your Name";
}
