/*
 * Two checks on build identity strings: a manufacturer containing "samsung" in any case, and a
 * brand containing "google" or "android" in any case, with an empty brand giving false.
 */
package com.zentelin.utils;

import android.os.Build;
import android.text.TextUtils;

public class RomUtils {


    public static boolean checkIsSamsungRom() {
        return Build.MANUFACTURER.contains("samsung") ||
                Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

    public static boolean checkIsGoogleRom() {
        String product = Build.BRAND;
        if (TextUtils.isEmpty(product)) return false;
        return product.toLowerCase().contains("google")
                || product.toLowerCase().contains("android");
    }
}
