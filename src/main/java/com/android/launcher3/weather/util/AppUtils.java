package com.android.launcher3.weather.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * Utils for app-relatedness.
 */
public class AppUtils {

    /**
     * Return whether an app is installed in system.
     *
     * @param context     context instance.
     * @param packageName package name of the target app.
     * @return true if the app is installed in system,
     * while false means not.
     */
    public static boolean isAppInstalled(@NonNull Context context, @NonNull String packageName) {
        PackageManager pkManager = context.getPackageManager();
        try {
            // Flag 0 asks for no extra data. A package that is not installed makes this throw
            // NameNotFoundException, which is the path that returns false.
            ApplicationInfo pkInfo = pkManager.getApplicationInfo(packageName, 0);
            if (pkInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

}
