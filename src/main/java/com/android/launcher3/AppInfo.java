/*
 * Holds a launchable app: a component, title and icon, plus a main-launcher intent built from the
 * component. makeShortcut turns it into a ShortcutInfo carrying a separate intent with the same
 * target and flags.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An installed app with a launcher activity.
 */
public class AppInfo extends ItemInfo {
    public ComponentName componentName;
    public Intent intent;
    public Bitmap iconBitmap;

    public AppInfo(ComponentName componentName, CharSequence title, Bitmap iconBitmap) {
        this.componentName = componentName;
        this.title = title;
        this.iconBitmap = iconBitmap;
        // A new task is needed to launch from the launcher; RESET_TASK_IF_NEEDED brings an
        // existing task of the app back to its root state.
        this.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public ShortcutInfo makeShortcut() {
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.title = title;
        // The intent is copied so that changing the shortcut's intent leaves this app's intent
        // alone; the bitmap is shared, not copied.
        shortcut.intent = new Intent(intent);
        shortcut.iconBitmap = iconBitmap;
        return shortcut;
    }
}
