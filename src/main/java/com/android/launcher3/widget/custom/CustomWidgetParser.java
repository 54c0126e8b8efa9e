/*
 * Builds the launcher's own widget provider list in code instead of querying the system.
 * getCustomWidgets creates one LauncherAppWidgetProviderInfo per widget, and each provider
 * component is this app's package plus the view class name. findProvider maps a component back to
 * its info by rebuilding that list and comparing components.
 */
package com.android.launcher3.widget.custom;

import android.content.ComponentName;
import android.content.Context;

import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's own widgets for the hi-board: each is a provider whose component names its view
 * class and whose initial layout has that view as its root.
 */
public class CustomWidgetParser {

    /**
     * Returns a new list of new objects on every call, always in the order suggest then weather.
     */
    public static List<LauncherAppWidgetProviderInfo> getCustomWidgets(Context context) {
        List<LauncherAppWidgetProviderInfo> widgets = new ArrayList<>();
        widgets.add(widget(context, SuggestWidget.class.getName(), R.layout.widget_suggest,
                R.string.widget_suggest_title, R.drawable.ic_widget_suggest));
        widgets.add(widget(context, WeatherWidget.class.getName(), R.layout.widget_weather,
                R.string.widget_weather_title, R.drawable.ic_widget_weather));
        return widgets;
    }

    private static LauncherAppWidgetProviderInfo widget(Context context, String className,
            int layout, int label, int icon) {
        LauncherAppWidgetProviderInfo info = new LauncherAppWidgetProviderInfo();
        // The package comes from the context, so the component always names this app.
        info.provider = new ComponentName(context.getPackageName(), className);
        info.initialLayout = layout;
        // The label is resolved now, in the context's current locale.
        info.label = context.getString(label);
        info.icon = icon;
        return info;
    }

    /** Returns null when the component is none of the launcher's widgets. */
    public static LauncherAppWidgetProviderInfo findProvider(Context context, ComponentName component) {
        for (LauncherAppWidgetProviderInfo info : getCustomWidgets(context)) {
            // ComponentName equality compares both package and class name, so the same class name
            // in another package does not match.
            if (info.provider.equals(component)) {
                return info;
            }
        }
        return null;
    }
}
