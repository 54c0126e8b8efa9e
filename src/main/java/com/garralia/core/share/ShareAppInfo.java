/*
 * Holds one app activity that can receive shared text: the icon and label shown in the share row,
 * plus the package and activity class that ShareUtils combines into an explicit component to
 * launch it.
 */
package com.garralia.core.share;

import android.graphics.drawable.Drawable;

public class ShareAppInfo {

    private Drawable appIconDrawable;
    private String appName;
    private String packageName;
    private String activityName;

    public ShareAppInfo(Drawable appIconDrawable, String appName, String packageName, String activityName) {
        this.appIconDrawable = appIconDrawable;
        this.appName = appName;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public Drawable getAppIconDrawable() {
        return appIconDrawable;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
