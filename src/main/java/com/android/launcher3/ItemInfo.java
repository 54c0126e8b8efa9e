/*
 * Fields start at -1 with a 1 by 1 span until something fills them; LauncherModel sets them from
 * the favorites columns.
 */
package com.android.launcher3;

/**
 * An item on the workspace: its place (container, screen, cell, span) and its title. A row of the
 * provider's favorites table.
 */
public class ItemInfo {
    public long id = -1;
    public long container = -1;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public CharSequence title;
}
