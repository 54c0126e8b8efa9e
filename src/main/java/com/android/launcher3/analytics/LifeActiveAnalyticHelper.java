/*
 * Sends at most one life_active event per local calendar day, checked at startup and on each
 * ACTION_USER_PRESENT broadcast. The last day sent is kept in preferences, so the limit holds
 * across restarts. The sStarted flag ensures the receiver is registered only once per process.
 */
package com.android.launcher3.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;

import java.util.concurrent.TimeUnit;

/**
 * Daily activity: one "life_active" event per day on which the app starts or the user unlocks
 * the device, with the number of days since the first open.
 */
public final class LifeActiveAnalyticHelper {
    private static final String PREFS = "life_active_analytics";
    private static final String KEY_LAST_DAY = "last_day";
    private static boolean sStarted;

    public static synchronized void startAnalytics(Context context) {
        Context app = context.getApplicationContext();
        // The check runs before the sStarted test, so every call can count today while the
        // receiver is still registered only once.
        check(app);
        if (sStarted) {
            return;
        }
        sStarted = true;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                check(c.getApplicationContext());
            }
        }, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    private static synchronized void check(Context context) {
        long now = System.currentTimeMillis();
        // The zone offset is added before dividing, so the day number changes at local midnight;
        // e.g. at UTC+2, 23:00 UTC already counts as the next day.
        long today = TimeUnit.MILLISECONDS.toDays(now + java.util.TimeZone.getDefault().getOffset(now));
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getLong(KEY_LAST_DAY, -1) == today) {
            return;
        }
        sp.edit().putLong(KEY_LAST_DAY, today).apply();
        Object first = GlobalConfig.getInstance().getGlobalConfig("global_config_first_open_time");
        // The stored first-open time is parsed from a millisecond string. When none is set, now is
        // used, which gives 0 days.
        long firstOpen = first == null ? now : Long.parseLong((String) first);
        Analytics.on("life_active").of("days", String.valueOf(TimeUnit.MILLISECONDS.toDays(now - firstOpen))).asDefault();
    }
}
