/*
 * Two names match here, ACCESS_NOTIFICATION_POLICY and the action string, and both open the same
 * policy access page, without a package URI.
 */
package arch.talent.permissions.impls.features;

import android.Manifest;
import android.provider.Settings;

import arch.talent.permissions.proto.FeaturePermissionScheduler;

/**
 * 勿扰模式权限的设置页; the Settings action itself is also accepted as the permission name.
 */
public class NotificationPolicyFeatureScheduler extends FeaturePermissionScheduler {

    public NotificationPolicyFeatureScheduler() {
        super(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, false,
                Manifest.permission.ACCESS_NOTIFICATION_POLICY, Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
    }
}
