/*
 * A workspace item bound to a widget by appWidgetId, which is -1 until set.
 */
package com.android.launcher3;

/**
 * An app widget placed on the workspace.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId = -1;
}
