package arch.talent.permissions.impls.checkers;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import arch.talent.permissions.proto.PermissionChecker;

/**
 * 获取 NotificationPolicy 开关状态
 *
 */
public class NotificationPolicyChecker implements PermissionChecker {

    @Override
    public boolean matchFeature(Context context, String permission, int permissionCompat) {
        return Manifest.permission.ACCESS_NOTIFICATION_POLICY.equals(permission);
    }

    @Override
    public boolean hasPermission(Context context, String permission, int permissionCompat) {
        // Below API 21 this reports granted without asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true;

        NotificationManagerCompat compat = NotificationManagerCompat.from(context);
        // The result reflects whether notifications are enabled for this app.
        return compat.areNotificationsEnabled();
    }

    @Override
    public int priority() {
        return 60;
    }
}
