package com.mivevel.ksw;

/**
 * Permission name is prefixed with the application id, so it stays unique to this package.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.mivevel.ksw.permission.JPUSH_MESSAGE";
  }
}
