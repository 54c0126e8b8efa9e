/*
 * Sends a parameterless event only the first time its name is seen, and records each sent name as
 * a true flag in a private preferences file.
 */
package com.android.launcher3.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Events that count once per install: each name is sent the first time only.
 */
public final class InstallAnalyticHelper {
    private static final String PREFS = "install_analytics";

    public static synchronized void sendFirstEvent(String eventName) {
        Context context = Analytics.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getBoolean(eventName, false)) {
            return;
        }
        // The flag is written before the send, and the method is synchronized, so concurrent calls
        // with the same name send the event once. A call that returns early for lack of a context
        // writes no flag, so the event can still be sent later.
        sp.edit().putBoolean(eventName, true).apply();
        Analytics.on(eventName).at().asDefault();
    }
}
