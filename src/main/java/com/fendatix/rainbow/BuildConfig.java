package com.fendatix.rainbow;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fendatix.rainbow";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Qihu360";
  public static final int VERSION_CODE = 171;
  public static final String VERSION_NAME = "1.7.1";
  public static final int BUILD_REVISION = 1;
}
