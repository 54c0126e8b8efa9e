package com.zentelin.adapt;

import android.os.Build;

/**
 * Only static checks; nothing here keeps state.
 */
public final class WallpaperAdapter {
    /**
     * 是否直接唤起系统操作：Android 9 及以上的 oppo 设备返回 true
     */
    public static boolean shouldCallSystemAction() {
        //OPPO
        return Build.VERSION.SDK_INT >= 28 && Build.MANUFACTURER.toLowerCase().contains("oppo");
    }
}
