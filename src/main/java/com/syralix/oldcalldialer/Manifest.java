/*
 * Holds the package's custom permission name as a string constant.
 */
package com.syralix.oldcalldialer;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.syralix.oldcalldialer.permission.C2D_MESSAGE";
  }
}
