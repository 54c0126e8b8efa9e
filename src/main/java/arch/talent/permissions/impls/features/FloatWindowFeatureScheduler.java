/*
 * Sends SYSTEM_ALERT_WINDOW to the overlay permission page, opened for this package so it shows
 * this app's switch.
 */
package arch.talent.permissions.impls.features;

import android.Manifest;
import android.provider.Settings;

import arch.talent.permissions.proto.FeaturePermissionScheduler;

/**
 * 悬浮窗权限的设置页
 */
public class FloatWindowFeatureScheduler extends FeaturePermissionScheduler {

    public FloatWindowFeatureScheduler() {
        super(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, true, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }
}
