/*
 * Reports notification listener access by checking whether this app's package name is in the
 * system's list of enabled listener packages. It matches only BIND_NOTIFICATION_LISTENER_SERVICE
 * and ignores permissionCompat.
 */
package arch.talent.permissions.impls.checkers;

import android.Manifest;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import java.util.Set;

import arch.talent.permissions.proto.PermissionChecker;

/**
 * 通知读取检查帮助类
 *
 */
public class NotificaitonListenerChecker implements PermissionChecker {
    @Override
    public boolean matchFeature(Context context, String permission, int permissionCompat) {
        return Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE.equals(permission);
    }

    @Override
    public boolean hasPermission(Context context, String permission, int permissionCompat) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        String packageName = context.getPackageName();
        // Granted only on an exact package-name match; an empty list gives false.
        return packageNames.contains(packageName);
    }

    @Override
    public int priority() {
        return 60;
    }
}
