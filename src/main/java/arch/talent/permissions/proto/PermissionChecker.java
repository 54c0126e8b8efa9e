/*
 * Checkers receive the flags built by the markers. PermissionsDog sorts them once when it is built
 * and asks hasPermission only of the first match.
 */
package arch.talent.permissions.proto;

import android.content.Context;

/**
 * Tells whether one permission is held. Of the checkers whose {@link #matchFeature} accepts a
 * permission, the one with the highest {@link #priority} decides.
 */
public interface PermissionChecker {

    boolean matchFeature(Context context, String permission, int permissionCompat);

    boolean hasPermission(Context context, String permission, int permissionCompat);

    int priority();
}
