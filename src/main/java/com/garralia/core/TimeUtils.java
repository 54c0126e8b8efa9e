/*
 * Turns timestamps into relative-time strings and compares two instants by local calendar day.
 * getTimeFormatText first tries fixed-length year, month and week buckets. Below a week it
 * compares weekdays through one static Calendar that every call shares and that uses the default
 * time zone. isSameDay works on plain millisecond arithmetic instead.
 */
package com.garralia.core;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

public final class TimeUtils {

    /**
     * A "year" here is twelve 31-day months and a "month" is 31 days, so these buckets are longer
     * than real calendar units.
     */
    private static final long year = 31 * 12 * 24 * 60 * 60 * 1000L;
    private static final long month = 31 * 24 * 60 * 60 * 1000L;
    private static final long week = 7 * 24 * 60 * 60 * 1000L;
    private static final long day = 24 * 60 * 60 * 1000L;
    private static final long hour = 60 * 60 * 1000L;
    private static final long minute = 60 * 1000L;

    private static final Calendar sCalendar = Calendar.getInstance();

    public static String getTimeFormatText(Context context, long timeStamp){
        final long now = System.currentTimeMillis();
        final long timeDiff = now - timeStamp;
        // Each test uses a strict greater-than. A difference of 10 days passes the week test with
        // count 10/7 = 1, giving the singular week plural.
        if(timeDiff > year) {
            int count = (int) (timeDiff / year);
            return context.getResources().getQuantityString(R.plurals.number_year, count, count);
        }

        if(timeDiff > month){
            int count = (int) (timeDiff / month);
            return context.getResources().getQuantityString(R.plurals.number_month, count, count);
        }

        if(timeDiff > week){
            int count = (int) (timeDiff / week);
            return context.getResources().getQuantityString(R.plurals.number_week, count, count);
        }

        sCalendar.setTimeInMillis(timeStamp);
        final int stampDay = sCalendar.get(Calendar.DAY_OF_WEEK);

        sCalendar.setTimeInMillis(now);
        final int currentDay = sCalendar.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from 1 to 7. Suppose the stamp falls on day 7 and now is day 2: the
        // difference is -5, which becomes 2 after adding 7.
        int diff = currentDay - stampDay;
        // the timestamp lies in the previous calendar week
        if(diff < 0 || (diff == 0 && timeDiff > day)){
            diff += 7;
        }
        if(diff > 2){
            return context.getString(R.string.number_days, diff);
        }

        if(diff == 2){
            return context.getString(R.string.y_yesterday);
        }

        if(diff == 1){
            return context.getString(R.string.yesterday);
        }

        return context.getString(R.string.today);
    }

    /**
     * Both conditions are required. The stamps must lie less than 24 hours apart and fall on the
     * same local day number.
     */
    public static boolean isSameDay(long stampA, long stampB, TimeZone timeZone){
        final long diff = stampA - stampB;
        return (diff < day) && (diff > -day)
                && (millis2Days(stampA, timeZone) == millis2Days(stampB, timeZone));
    }

    /**
     * Adding the zone's offset at that instant shifts UTC millis to local time before dividing by
     * the day length. The result is a day count since the epoch.
     */
    private static long millis2Days(long millis, TimeZone timeZone){
        return (millis + timeZone.getOffset(millis)) / day;
    }
}
