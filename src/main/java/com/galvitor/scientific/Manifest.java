/*
 * Declares one permission-name string constant for code to use.
 */
package com.galvitor.scientific;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="dev.badabing.sample.permission.C2D_MESSAGE";
  }
}
