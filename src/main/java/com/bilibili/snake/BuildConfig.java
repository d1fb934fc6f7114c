package com.bilibili.snake;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bilibili.snake";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bili";
  public static final int VERSION_CODE = 70;
  public static final String VERSION_NAME = "2.42.0";
}
