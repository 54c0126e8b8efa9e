/*
 * Creates widget views for the launcher: real app widgets through AppWidgetHost and launcher-only
 * ones by inflating a layout.
 */
package com.android.launcher3;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts the app widgets of the hi-board, and inflates the launcher's own custom widgets.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {
    public static final int APPWIDGET_HOST_ID = 1024;

    public LauncherAppWidgetHost(Context context) {
        // Widget ids are allocated and listened to under this host id, so it must stay the same
        // across runs.
        super(context, APPWIDGET_HOST_ID);
    }

    public AppWidgetHostView createView(Context context, int appWidgetId,
            LauncherAppWidgetProviderInfo appWidget) {
        return super.createView(context, appWidgetId, appWidget);
    }

    /**
     * A custom widget is its provider's initial layout, inflated for the given parent.
     */
    public View createCustomView(Context context, LauncherAppWidgetProviderInfo info, ViewGroup parent) {
        // The view is not attached, so the parent's layout params apply and the caller adds it; no
        // AppWidgetHostView is involved.
        return LayoutInflater.from(context).inflate(info.initialLayout, parent, false);
    }
}
