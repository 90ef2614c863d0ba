/*
 * Build-time constants for the library module, set for a release build with debugging off.
 */
package com.torsano.lib;

public final class LibConfig {
  public static final String PACKAGE_NAME = "com.torsano.lib";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "3.0";
}
