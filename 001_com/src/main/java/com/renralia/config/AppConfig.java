/*
 * Compile-time build settings: a release build with debug off, the package name, a channel label,
 * version code 13 and an empty default value.
 */
package com.renralia.config;

public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.renralia.haolauncher";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "sanliuling";
    public static final int VERSION_CODE = 13;
    public static final String DEFAULT_VALUE = "";

}
