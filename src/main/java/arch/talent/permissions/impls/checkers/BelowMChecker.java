/*
 * It matches only API 21 and 22. Without bit 4 in the flags, a permission is held without any
 * query. With it, V4CompatCheckerProxy decides. FloatWindowPermissionChecker calls this class
 * directly for the same rule below API 23.
 */
package arch.talent.permissions.impls.checkers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import arch.talent.permissions.impls.V4CompatCheckerProxy;
import arch.talent.permissions.proto.PermissionChecker;

/**
 * API 21 and 22: permissions are granted at install, but ROMs marked with flag 4 may revoke them
 * through app ops.
 */
public class BelowMChecker implements PermissionChecker {

    @Override
    public boolean matchFeature(Context context, String permission, int permissionCompat) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @Override
    public boolean hasPermission(Context context, String permission, int permissionCompat) {
        // Only bit 4 of the flags is read; the other bits do not matter here.
        if ((permissionCompat & 4) == 0) return true;
        return new V4CompatCheckerProxy().checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int priority() {
        return 10;
    }
}
