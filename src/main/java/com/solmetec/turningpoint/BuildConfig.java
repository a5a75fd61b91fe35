package com.solmetec.turningpoint;

import java.util.Date;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.turningpoint.official";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 17362;
  public static final String VERSION_NAME = "21.09.03";
  public static final String BASE_URL = System.getProperty("tp.api.base", "https:/api.mobile-backend.example/mobileapp/");
  public static final String WEB_URL = System.getProperty("tp.web.base", "https://api.mobile-backend.example");
  public static final String BASE_LINK = "https://www.ministry.example/";
  public static final String DOMAIN_NAME = "api.ministry.example/mobileapp";
  public static final String VERSION_CONFIG_KEY = "android_version_config_production";
  public static final boolean showAppInfo = false;
  public static final boolean enabledLogging = false;
  public static final boolean useCachedData = false;
  public static final String scriptureHost = "scripture.example";
  public static final Date BUILD_TIME = new Date(1630649755744L);
}
