package com.talrotia.deltaasia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talrotia.deltaasia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prdAppId";
  public static final String TRADE_API_VERSION = "1.2";
  public static final String UAT_BUILD_VERSION = "b3";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "1.0.21";
}
