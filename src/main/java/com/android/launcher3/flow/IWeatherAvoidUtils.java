/*
 * Reports whether this app was installed before a fixed weather app by comparing the
 * firstInstallTime of both packages. The result defaults to true, so it is also true whenever
 * either package lookup fails, for example when the weather app is absent.
 */
package com.android.launcher3.flow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class IWeatherAvoidUtils {

    private static String IWEATHER_PACKAGE_NAME = "com.best.iweather";

    public static boolean isThisAppFirstInstall(Context context) {

        boolean isFirst = true;

        PackageManager pkMng = context.getPackageManager();
        try {

            PackageInfo weatherPkInfo = pkMng.getPackageInfo(IWEATHER_PACKAGE_NAME, 0);
            long weatherFirstTime = weatherPkInfo.firstInstallTime;

            PackageInfo launcherPkInfo = pkMng.getPackageInfo(context.getPackageName(), 0);
            long launcherFirstTime = launcherPkInfo.firstInstallTime;

            // Equal install times give false; only a strictly earlier install of this app gives
            // true.
            isFirst = launcherFirstTime < weatherFirstTime;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return  isFirst;
    }
}
