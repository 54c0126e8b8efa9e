/*
 * Handles clicks on launcher icons: a view tagged with a ShortcutInfo starts that shortcut's
 * intent, then a successful start bumps its click count and saves it.
 */
package com.android.launcher3.touch;

import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;

/**
 * Launches the shortcut behind a clicked icon and counts the launch.
 */
public class ItemClickHandler {
    public static final View.OnClickListener INSTANCE = ItemClickHandler::onClick;

    private static void onClick(View v) {
        // A view tagged with anything else, or with nothing, is ignored.
        if (!(v.getTag() instanceof ShortcutInfo)) {
            return;
        }
        ShortcutInfo info = (ShortcutInfo) v.getTag();
        Launcher launcher = Launcher.getLauncher(v.getContext());
        if (launcher.startActivitySafely(v, info.intent, info)) {
            // Only a start that startActivitySafely reports as successful is counted and written.
            info.clicks++;
            launcher.getModel().getWriter(false, false).updateItemInDatabase(info);
        }
    }
}
