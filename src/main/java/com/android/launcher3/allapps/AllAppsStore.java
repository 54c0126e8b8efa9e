package com.android.launcher3.allapps;

/**
 * The apps shown by an all-apps container.
 */
public class AllAppsStore {
}
