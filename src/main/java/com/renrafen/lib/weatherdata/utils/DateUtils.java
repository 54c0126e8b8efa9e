/*
 * Time helpers that use the device's own clock and zone, not a city's offset as WeatherData does.
 */
package com.renrafen.lib.weatherdata.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Whether the device's local time is between 06:00 and 17:59.
     */
    public static boolean isLight(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // For example, 05:59 gives false, 06:00 true and 18:00 false.
        return hour >= 6 && hour < 18;
    }

    public static String formatTime(long millis, String pattern) {
        // Locale.US keeps month and AM/PM words in English whatever the device language; the zone
        // is the device default.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
