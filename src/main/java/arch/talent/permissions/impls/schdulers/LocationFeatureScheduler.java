/*
 * Sends LOCATION_HARDWARE to the location source page, without a package URI, so a request for it
 * is queued as a Settings-page permission in PermissionsActivity.
 */
package arch.talent.permissions.impls.schdulers;

import android.Manifest;
import android.provider.Settings;

import arch.talent.permissions.proto.FeaturePermissionScheduler;

/**
 * GPS 开关的设置页 (LOCATION_HARDWARE stands for the GPS switch, as in LocationFeatureChecker).
 */
public class LocationFeatureScheduler extends FeaturePermissionScheduler {

    public LocationFeatureScheduler() {
        super(Settings.ACTION_LOCATION_SOURCE_SETTINGS, false, Manifest.permission.LOCATION_HARDWARE);
    }
}
