/*
 * Looks up an installed widget provider by component for one user and wraps the platform info in
 * the launcher's own type. Each getInstance call builds a new wrapper on the application context.
 */
package com.android.launcher3.compat;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import com.android.launcher3.LauncherAppWidgetProviderInfo;

/**
 * Finds installed app widget providers.
 */
public class AppWidgetManagerCompat {
    private final AppWidgetManager mAppWidgetManager;

    public static AppWidgetManagerCompat getInstance(Context context) {
        return new AppWidgetManagerCompat(context.getApplicationContext());
    }

    private AppWidgetManagerCompat(Context context) {
        mAppWidgetManager = AppWidgetManager.getInstance(context);
    }

    /** Returns null when no installed provider of that user has the component. */
    public LauncherAppWidgetProviderInfo findProvider(ComponentName provider, UserHandle user) {
        // Scans that profile's providers in turn and returns the first match, so a component
        // installed only for another user is not found.
        for (AppWidgetProviderInfo info : mAppWidgetManager.getInstalledProvidersForProfile(user)) {
            if (info.provider.equals(provider)) {
                return LauncherAppWidgetProviderInfo.fromProviderInfo(info);
            }
        }
        return null;
    }
}
