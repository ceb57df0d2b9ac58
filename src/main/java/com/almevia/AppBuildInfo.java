/*
 * Holds fixed build constants for the release build: application id, flavor, version code and
 * name, and the debug and feature switches.
 */
package com.almevia;

/**
 * 版本信息映射
 */

public final class AppBuildInfo {
    static public final boolean DEBUG = false;
    static public final String APPLICATION_ID = "com.almevia";
    static public final String BUILD_TYPE = "release";
    static public final String FLAVOR = "almevia_91";
    static public final int VERSION_CODE = 15;
    static public final String VERSION_NAME = "4.2.1";
    static public final boolean FEATURE_FLAG = false;
}
