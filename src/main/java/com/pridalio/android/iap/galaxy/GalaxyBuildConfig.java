/*
 * Fixed build constants for the iap galaxy library package: a release build with debugging off, no
 * flavor, version code 1 and version name 0.25.0.
 */
package com.pridalio.android.iap.galaxy;

public final class GalaxyBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.iap.galaxy";
    @Deprecated
    public static final String APPLICATION_ID = "com.pridalio.android.iap.galaxy";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.25.0";
}
