/*
 * Two singleton state markers, compared by identity because the class carries no fields.
 */
package com.android.launcher3;

/**
 * The Launcher's states. ALL_APPS_SEARCH is the search overlay.
 */
public class LauncherState {
    public static final LauncherState NORMAL = new LauncherState();
    public static final LauncherState ALL_APPS_SEARCH = new LauncherState();
}
