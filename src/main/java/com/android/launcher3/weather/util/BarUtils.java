/*
 * Looks up framework dimension resources by name on the system Resources and returns their size in
 * pixels, so no Context is needed.
 */
package com.android.launcher3.weather.util;

import android.content.res.Resources;

/**
 * Heights of the system bars, from the system's dimensions (0 when it has none).
 */
public class BarUtils {

    public static int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    public static int getNavBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    private static int getSystemDimen(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, and that case is reported as a height of 0.
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
