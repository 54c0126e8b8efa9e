/*
 * Static wrappers over one private preferences file. Each setting or counter has a read method
 * carrying its default and a save method that writes with apply. The unlock counters sit beside
 * the current_date value they belong to. This class only stores values, so resetting them on a new
 * day is left to its callers.
 */
package com.renrafen.lib.report;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The report library's settings and daily counters. The morning and night guides are on unless
 * switched off; the notification report is off until switched on.
 */
class BriefReportPreference {
    /**
     * Every key below lives in this one file, so clearing it resets all switches and counters
     * together.
     */
    private static final String PREFS = "__lib_brief_report";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static boolean isMorningSwitchOn(Context context) {
        // Defaults to true, so a fresh install has the morning guide on.
        return prefs(context).getBoolean("morning_switch", true);
    }

    static void saveMorningSwitchOn(Context context, boolean on) {
        // apply writes to disk in the background, but a read in the same process right afterwards
        // already sees the new value.
        prefs(context).edit().putBoolean("morning_switch", on).apply();
    }

    static boolean isNightSwitchOn(Context context) {
        // Defaults to true, like the morning switch.
        return prefs(context).getBoolean("night_switch", true);
    }

    static void saveNightSwitchOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("night_switch", on).apply();
    }

    static boolean isOpenNotificationReport(Context context) {
        // Defaults to false, so it stays off until setNotificationReport is called with true.
        return prefs(context).getBoolean("notification_report", false);
    }

    static void setNotificationReport(Context context, boolean open) {
        prefs(context).edit().putBoolean("notification_report", open).apply();
    }

    /** The yyyyMMdd date the unlock counters belong to, "" before the first. */
    static String getCurrentDate(Context context) {
        // Compared with today's date to tell whether the stored unlock counts are still current.
        return prefs(context).getString("current_date", "");
    }

    static void saveCurrentDate(Context context, String date) {
        prefs(context).edit().putString("current_date", date).apply();
    }

    static int readUnlockTimesInMorning(Context context) {
        // The value is 0 when nothing has been saved yet.
        return prefs(context).getInt("unlock_morning", 0);
    }

    static void saveUnlockTimesInMorning(Context context, int times) {
        prefs(context).edit().putInt("unlock_morning", times).apply();
    }

    static int readUnlockTimesInNight(Context context) {
        return prefs(context).getInt("unlock_night", 0);
    }

    static void saveUnlockTimesInNight(Context context, int times) {
        prefs(context).edit().putInt("unlock_night", times).apply();
    }

    static int getMorningReportTime(Context context) {
        // ReportUtil.getReportDay reads this as the number of morning reports shown; it is 0
        // before the first.
        return prefs(context).getInt("morning_reports", 0);
    }

    static void saveMorningReportTime(Context context, int times) {
        prefs(context).edit().putInt("morning_reports", times).apply();
    }

    static int getNightReportTime(Context context) {
        // ReportUtil.getReportDay returns this count for every type other than TYPE_MORNING.
        return prefs(context).getInt("night_reports", 0);
    }

    static void saveNightReportTime(Context context, int times) {
        prefs(context).edit().putInt("night_reports", times).apply();
    }
}
