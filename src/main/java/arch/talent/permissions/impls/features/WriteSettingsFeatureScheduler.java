/*
 * Sends WRITE_SETTINGS to the modify-system-settings page, opened with this package's URI;
 * WriteSettingsChecker rechecks it on return.
 */
package arch.talent.permissions.impls.features;

import android.Manifest;
import android.provider.Settings;

import arch.talent.permissions.proto.FeaturePermissionScheduler;

/**
 * 修改系统设置权限的设置页
 */
public class WriteSettingsFeatureScheduler extends FeaturePermissionScheduler {

    public WriteSettingsFeatureScheduler() {
        super(Settings.ACTION_MANAGE_WRITE_SETTINGS, true, Manifest.permission.WRITE_SETTINGS);
    }
}
