/*
 * Decides whether an app gets this theme icon by checking three optional lists in order: full
 * "package/class" names, class names and package names. It stops at the first hit. The type name
 * and icon id are fixed at construction and reported unchanged.
 */
package com.renrafen.theme.model;

import android.content.ComponentName;
import android.text.TextUtils;

public final class MultiAppFilter implements AppFilter {
    private final CharSequence[] components;
    private final CharSequence[] classes;
    private final CharSequence[] packages;
    private final int iconResId;

    private final String typeName;


    @Override
    public String getType() {
        return typeName;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    public MultiAppFilter(final String typeName, final CharSequence[] components, final CharSequence[] classes, final CharSequence[] packages, final int iconId) {
        this.typeName = typeName;
        this.components = components;
        this.classes = classes;
        this.packages = packages;
        this.iconResId = iconId;
    }

    @Override
    public boolean filter(ComponentName component, String pkg) {
        // An icon id of 0 turns the filter off, so nothing matches whatever the lists hold.
        if (iconResId == 0) {
            return false;
        }
        if (component != null) {
            if (components != null) {
                for (CharSequence cn : components) {
                    // The key uses the full class name. For example, package com.a with class
                    // com.a.Main gives "com.a/com.a.Main", and only an entry spelled exactly that
                    // way matches.
                    if (TextUtils.equals(cn, component.getPackageName() + "/" + component.getClassName())) {
                        return true;
                    }
                }
            }
            if (classes != null) {
                for (CharSequence cs : classes) {
                    if (TextUtils.equals(cs, component.getClassName())) {
                        return true;
                    }
                }
            }
        }
        // The package list is still checked when component is null, but a null or empty pkg skips
        // it.
        if (!TextUtils.isEmpty(pkg)) {
            if (packages != null) {
                for (CharSequence p : packages) {
                    if (TextUtils.equals(p, pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
