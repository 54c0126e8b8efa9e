/*
 * Finds the activities that accept plain text through ACTION_SEND and launches one directly with a
 * URL. Listing and launching both build their intent through getShareTextIntent, so the launched
 * intent matches the one used to find the apps.
 */
package com.garralia.core.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

final class ShareUtils {

    static List<ShareAppInfo> getShareApps(Context context,String url){
        PackageManager packageManager = context.getPackageManager();
        List<ShareAppInfo> apps = new ArrayList<>();
        // Flags of 0 add no extra filter. Results keep the package manager's order, and the
        // adapter shows them in that order.
        List<ResolveInfo> intentActivities = packageManager.queryIntentActivities( getShareTextIntent(url), 0);
        for (ResolveInfo info : intentActivities) {
            ApplicationInfo applicationInfo = info.activityInfo.applicationInfo;
            Drawable drawable = applicationInfo.loadIcon(packageManager);
            String appName = applicationInfo.loadLabel(packageManager).toString();
            String appPackage = applicationInfo.packageName;
            // Keeps the activity's class name so the launch reaches the exact activity that was
            // resolved.
            String className = info.activityInfo.name;
            apps.add(new ShareAppInfo(drawable, appName, appPackage, className));
        }
        return apps;
    }

    public static Intent getShareTextIntent(String text){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,text);
        return intent;
    }

    public static void startShareAppByInfo(Context context, ShareAppInfo shareAppInfo,String url){
        Intent shareTextIntent = getShareTextIntent(url);
        // Setting the component makes the intent explicit, so the chosen app opens without a
        // system chooser.
        shareTextIntent.setComponent(new ComponentName(shareAppInfo.getPackageName(),shareAppInfo.getActivityName()));
        context.startActivity(shareTextIntent);
    }

}
