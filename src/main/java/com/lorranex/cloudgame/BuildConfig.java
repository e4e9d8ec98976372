package com.lorranex.cloudgame;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lorranex.cloudgame.dde";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dde";
  public static final String SERVER_URL = "https://api.service.example/";
  public static final int GAME_ID = 39;
  public static final int GAME_URL_TYPE = 4;
  public static final String releaseTime = "2019/11/27 21:24:10";
  public static final int VERSION_CODE = 19112700;
  public static final String VERSION_NAME = "1.0.7";
}
