package com.melviria.singleplayerhub;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melviria.bsv.offline";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bsv";
  public static final int VERSION_CODE = 21009;
  public static final String VERSION_NAME = "1.0.9";
}
