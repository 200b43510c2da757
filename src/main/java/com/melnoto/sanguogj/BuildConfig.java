package com.melnoto.sanguogj;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.monawa.waryong3k";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.1.0.00120021";
  public static final int VERSION_CODE = 14;
}
