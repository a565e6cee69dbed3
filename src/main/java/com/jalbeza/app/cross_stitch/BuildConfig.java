package com.jalbeza.app.cross_stitch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalbeza.app.cross_stitch";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.3.0.359";
  public static final int VERSION_CODE = 13359;
}
