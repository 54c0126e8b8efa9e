/*
 * It decides WRITE_SETTINGS on every API level, ahead of the version checkers because 60 sorts
 * before 10. From API 23 Settings.System.canWrite decides; WriteSettingsFeatureScheduler opens the
 * page that grants it.
 */
package arch.talent.permissions.impls.checkers;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import arch.talent.permissions.proto.PermissionChecker;

/**
 * 修改系统设置权限检查
 */
public class WriteSettingsChecker implements PermissionChecker {

    @Override
    public boolean matchFeature(Context context, String permission, int permissionCompat) {
        return Manifest.permission.WRITE_SETTINGS.equals(permission);
    }

    @Override
    public boolean hasPermission(Context context, String permission, int permissionCompat) {
        // Before API 23 the permission is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.System.canWrite(context);
    }

    @Override
    public int priority() {
        return 60;
    }
}
