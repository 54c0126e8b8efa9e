/*
 * Handles the LOCATION_HARDWARE permission string as a GPS switch check rather than a manifest
 * permission check: it matches only that string and reports whether the GPS location provider is
 * enabled. The permissionCompat argument is ignored by both methods.
 */
package arch.talent.permissions.impls.checkers;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import arch.talent.permissions.proto.PermissionChecker;

/**
 * 对于 sdk 26 之后的 GPS开关检查
 *
 */
public class LocationFeatureChecker implements PermissionChecker {

    @Override
    public boolean matchFeature(Context context, String permission, int permissionCompat) {
        return Manifest.permission.LOCATION_HARDWARE.equals(permission);
    }

    @Override
    public boolean hasPermission(Context context, String permission, int permissionCompat) {
        // Below API 26 the check is skipped and the permission always counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Stays false when the location service is unavailable, so a missing LocationManager reads
        // as not granted.
        boolean hasPermission = false;
        if (locationManager != null) {
            hasPermission = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return hasPermission;
    }

    @Override
    public int priority() {
        return 60;
    }
}
