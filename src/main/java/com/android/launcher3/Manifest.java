/*
 * Custom permission names held as string constants, so code can refer to them without repeating
 * the literals.
 */
package com.android.launcher3;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.best.ilauncher.permission.C2D_MESSAGE";
    public static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
    public static final String READ_SETTINGS = "com.best.ilauncher.permission.READ_SETTINGS";
    public static final String WRITE_SETTINGS = "com.best.ilauncher.permission.WRITE_SETTINGS";
  }
}
