package com.ixvolin.guesthotel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixvolin.ranfurly";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ranfurly";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "2.5.2";
  public static final String AAMK_APP_ID = "EXAMPLE";
  public static final String AAMK_APP_ID_DESCRIPTION = "ASSA ABLOY Mobile Keys Example Implementation";
  public static final int AAMK_LOCK_SERVICE_CODE = 1;
}
