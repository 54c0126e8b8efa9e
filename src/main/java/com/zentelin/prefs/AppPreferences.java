/*
 * Reads and writes one boolean in a private SharedPreferences file. The privacy flag defaults to
 * true, so a fresh install shows the page until setShowPrivacyPage(false) is saved.
 */
package com.zentelin.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences. The privacy page (SplashActivity) is shown until its start button
 * is pressed once.
 */
public class AppPreferences {
    private static final String NAME = "app_preferences";
    private static final String KEY_SHOW_PRIVACY_PAGE = "show_privacy_page";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isShowPrivacyPage(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_PRIVACY_PAGE, true);
    }

    public static void setShowPrivacyPage(Context context, boolean show) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // read straight after sees the new value.
        prefs(context).edit().putBoolean(KEY_SHOW_PRIVACY_PAGE, show).apply();
    }
}
