/*
 * Matches one target string against an app. The type code chooses whether the target is compared
 * with the package name, the flattened "package/class" string or the class name. An icon id of 0
 * or a null target means nothing matches.
 */
package com.renrafen.theme.model;

import android.content.ComponentName;
import android.text.TextUtils;

public final class TargetAppFilter implements AppFilter {

    private static final int TYPE_PACKAGE = 0;
    private static final int TYPE_COMPONENT = 1;
    private static final int TYPE_CLASS = 2;

    private final int resId;
    private final String pkg;
    private final int type;
    private final String typeName;

    @Override
    public String getType() {
        return typeName;
    }

    @Override
    public int getIconResId() {
        return resId;
    }

    public TargetAppFilter(final String typeName, final String pkg, final int type, final int resId) {
        this.pkg = pkg;
        this.type = type;
        this.resId = resId;
        this.typeName = typeName;
    }

    @Override
    public boolean filter(ComponentName component, String pkg) {
        if (resId == 0) {
            return false;
        }
        if (this.pkg == null) {
            return false;
        }
        if (type == TYPE_PACKAGE) {
            // In package mode, a null or empty pkg falls back to the component's package. For
            // example, pkg "" with component com.a/com.a.Main compares against "com.a".
            if (TextUtils.isEmpty(pkg) && component != null) {
                pkg = component.getPackageName();
            }
            return this.pkg.equals(pkg);
        } else if (type == TYPE_COMPONENT) {
            // flattenToString uses the full class name, so the target must have the form
            // "com.a/com.a.Main".
            return component != null && this.pkg.equals(component.flattenToString());
        } else if (type == TYPE_CLASS) {
            return component != null && this.pkg.equals(component.getClassName());
        }
        // A type code other than 0, 1 or 2 never matches.
        return false;
    }

}
