/*
 * It matches every permission below API 21 and reports it held, ignoring the flags. Its API range
 * does not overlap the other priority-10 version checkers.
 */
package arch.talent.permissions.impls.checkers;

import android.content.Context;
import android.os.Build;

import arch.talent.permissions.proto.PermissionChecker;

/**
 * Before API 21 every permission of the manifest is granted at install.
 */
public class BelowLChecker implements PermissionChecker {

    @Override
    public boolean matchFeature(Context context, String permission, int permissionCompat) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public boolean hasPermission(Context context, String permission, int permissionCompat) {
        return true;
    }

    @Override
    public int priority() {
        return 10;
    }
}
