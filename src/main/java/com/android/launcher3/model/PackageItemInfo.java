/*
 * Holds a package name fixed at construction, plus a label and icon that stay null until something
 * fills them in.
 */
package com.android.launcher3.model;

import android.graphics.Bitmap;

/**
 * The label and icon of a package, filled by the icon cache.
 */
public class PackageItemInfo {
    public final String packageName;
    public CharSequence title;
    public Bitmap iconBitmap;

    public PackageItemInfo(String packageName) {
        this.packageName = packageName;
    }
}
