/*
 * Reads screen state from system services: whether the keyguard is restricting input and whether
 * the device is interactive.
 */
package com.android.launcher3.weather.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class ScreenUtils {

    public static boolean isScreenLock(Context context) {
        KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Without the service, the screen counts as unlocked.
        if (kgm == null) {
            return false;
        }
        return kgm.inKeyguardRestrictedInputMode();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without the service, the screen counts as off, which blocks report notifications.
        if (powerManager == null) {
            return false;
        }
        return powerManager.isInteractive();
    }

}
