/*
 * Gives launcher code one provider type for system and custom widgets.
 */
package com.android.launcher3;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Parcel;

/**
 * An app widget provider, or a custom widget of the launcher itself (provider and initialLayout
 * set, no app widget behind it).
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {

    public LauncherAppWidgetProviderInfo() {
    }

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    public static LauncherAppWidgetProviderInfo fromProviderInfo(AppWidgetProviderInfo info) {
        if (info instanceof LauncherAppWidgetProviderInfo) {
            return (LauncherAppWidgetProviderInfo) info;
        }
        // Any other provider info is copied by writing it to a parcel, rewinding the parcel and
        // reading it back through the parcel constructor. The parcel is recycled only after that
        // read, and an instance of this class is returned as it is.
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo lawpi = new LauncherAppWidgetProviderInfo(p);
        p.recycle();
        return lawpi;
    }
}
