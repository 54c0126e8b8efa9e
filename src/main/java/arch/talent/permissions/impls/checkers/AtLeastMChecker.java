/*
 * It matches every permission from API 23 and asks OSCheckerProxy.Factory, whatever the flags.
 * Priority 10 sorts it after the priority-60 checkers, so it decides only the permissions they do
 * not match.
 */
package arch.talent.permissions.impls.checkers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import arch.talent.permissions.proto.OSCheckerProxy;
import arch.talent.permissions.proto.PermissionChecker;

/**
 * From API 23: runtime permissions, as the platform reports them.
 */
public class AtLeastMChecker implements PermissionChecker {

    @Override
    public boolean matchFeature(Context context, String permission, int permissionCompat) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public boolean hasPermission(Context context, String permission, int permissionCompat) {
        return OSCheckerProxy.Factory.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int priority() {
        return 10;
    }
}
