package arch.talent.permissions.impls.checkers;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import arch.talent.permissions.proto.PermissionChecker;

/**
 * 获取 NotificationPolicy 开关状态
 *
 */
public class NotificationPolicyChecker implements PermissionChecker {

    @Override
    public boolean matchFeature(Context context, String permission, int permissionCompat) {
        return Manifest.permission.ACCESS_NOTIFICATION_POLICY.equals(permission)
                || Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS.equals(permission);
    }

    @Override
    public boolean hasPermission(Context context, String permission, int permissionCompat) {
        // Below API 23 there is no policy access to grant, so this reports granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The result reflects whether this app may change the Do Not Disturb policy.
        return manager != null && manager.isNotificationPolicyAccessGranted();
    }

    @Override
    public int priority() {
        return 60;
    }
}
