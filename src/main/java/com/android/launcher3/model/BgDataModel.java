package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;

import java.util.ArrayList;

/**
 * The in-memory copy of the workspace. Code that reads or changes it synchronizes on it.
 */
public class BgDataModel {
    /** Items on the desktop, folders included. */
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
    /** Ordered ids of the workspace screens. */
    public final ArrayList<Long> workspaceScreens = new ArrayList<>();
}
