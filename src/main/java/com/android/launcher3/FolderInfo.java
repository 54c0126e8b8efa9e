/*
 * A workspace item that also holds an ordered, mutable list of shortcuts.
 */
package com.android.launcher3;

import java.util.ArrayList;

/**
 * A folder of shortcuts on the workspace.
 */
public class FolderInfo extends ItemInfo {
    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();
}
