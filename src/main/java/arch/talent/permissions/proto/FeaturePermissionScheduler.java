/*
 * PermissionsDog picks the first scheduler whose matchFeature accepts a permission, and
 * PermissionsActivity opens the intent from createSettingsIntent, rechecking the permission when
 * the page returns.
 */
package arch.talent.permissions.proto;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * A permission that the system grants only on its own Settings page, not through the runtime
 * permission dialog. The page is opened with the given action, for this package when asked.
 */
public abstract class FeaturePermissionScheduler {

    private final String mAction;
    private final boolean mForPackage;
    private final List<String> mPermissions;

    protected FeaturePermissionScheduler(String action, boolean forPackage, String... permissions) {
        mAction = action;
        mForPackage = forPackage;
        // The list is a fixed-size view, and matchFeature compares exact strings, so a scheduler
        // built with no names matches nothing.
        mPermissions = Arrays.asList(permissions);
    }

    public boolean matchFeature(String permission) {
        return mPermissions.contains(permission);
    }

    public Intent createSettingsIntent(Context context) {
        Intent intent = new Intent(mAction);
        // With the package URI the page opens at this app's entry; without it the general page of
        // that action opens.
        if (mForPackage) {
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        return intent;
    }
}
