/*
 * Sends BIND_NOTIFICATION_LISTENER_SERVICE to the notification listener page, which is opened
 * without a package URI.
 */
package arch.talent.permissions.impls.features;

import android.Manifest;
import android.provider.Settings;

import arch.talent.permissions.proto.FeaturePermissionScheduler;

/**
 * 通知读取权限的设置页
 */
public class NotificationListenerFeatureScheduler extends FeaturePermissionScheduler {

    public NotificationListenerFeatureScheduler() {
        super(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, false, Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE);
    }
}
