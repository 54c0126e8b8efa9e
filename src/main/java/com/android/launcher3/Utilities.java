/*
 * Static helpers: a platform-level flag and conversion from dp or sp to whole pixels.
 */
package com.android.launcher3;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class Utilities {
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        // applyDimension scales by density, and sp also by font scale; rounding gives the nearest
        // pixel, e.g. 10dp at density 2.625 is 26.25, rounded to 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    public static int pxFromSp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics));
    }
}
