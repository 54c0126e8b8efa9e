/*
 * It decides SYSTEM_ALERT_WINDOW ahead of the version checkers. From API 23
 * Settings.canDrawOverlays answers; below that the BelowMChecker rule applies, which also reports
 * it held below API 21 when bit 4 is not set.
 */
package arch.talent.permissions.impls.checkers.floatwindow;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import arch.talent.permissions.impls.checkers.BelowMChecker;
import arch.talent.permissions.proto.PermissionChecker;

/**
 * 悬浮窗权限检查
 */
public class FloatWindowPermissionChecker implements PermissionChecker {

    @Override
    public boolean matchFeature(Context context, String permission, int permissionCompat) {
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission);
    }

    @Override
    public boolean hasPermission(Context context, String permission, int permissionCompat) {
        // The flags are passed on unchanged, so the bit 4 marked by PermissionsDog reaches
        // BelowMChecker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // Before API 23 only ROMs marked with flag 4 can take it away, through app ops.
        return new BelowMChecker().hasPermission(context, permission, permissionCompat);
    }

    @Override
    public int priority() {
        return 60;
    }
}
