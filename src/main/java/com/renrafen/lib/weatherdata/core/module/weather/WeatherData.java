/*
 * Holds one city's parsed weather and turns its stored metric values into display text, icons and
 * the user's units. The static helpers do the shared work: format renders a moment in the city's
 * zone, text and icon map a condition code, and temp converts while keeping the UNKNOWN sentinel.
 * CurrentConditions, DayTime and Hour delegate to them. Every icon lookup goes through the one
 * static adapter, so setWeatherIconAdapter must be called before icons are requested, or they come
 * back as 0.
 */
package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.text.format.DateFormat;

import com.renrafen.lib.weatherdata.base.R;
import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * One city's weather. Every time is epoch milliseconds; Day.localMills is the start of the city's
 * local day and Hour.localMills the start of the hour. gmtOffsetMills is GMT minus the city's
 * local time (so local time of day = (gmtMills - gmtOffsetMills) % one day, as
 * WeatherDataSourceImpl reads it). Temperatures are whole °C, speeds m/s, distances km, pressure
 * kPa, precipitation mm; the show* methods convert to the user's units.
 */
public class WeatherData {
    /**
     * Sentinel for a value the source did not supply; int fields start at it, and temp and text
     * treat it specially rather than converting it.
     */
    public static final int UNKNOWN = -999;
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Shared by every instance and nested class; while it is null, every icon lookup returns 0.
     */
    private static IWeatherIconAdapter sIconAdapter;

    /**
     * Set to true by WeatherDataFactory only after a whole answer has parsed.
     */
    public boolean canUse;
    public long updateTime;
    public CurrentConditions currentConditions = new CurrentConditions();
    public List<Day> dayForecast = new ArrayList<>();
    public List<Hour> hourForecast = new ArrayList<>();
    public WeatherWarning weatherWarning;

    public static void setWeatherIconAdapter(IWeatherIconAdapter adapter) {
        sIconAdapter = adapter;
    }

    /**
     * Plain device epoch time; the shift into the city's zone happens later in format, so no
     * offset is applied here.
     */
    public long getLocalCurrentTimeMills() {
        return System.currentTimeMillis();
    }

    /**
     * The city's local clock now, in the clock unit; withAmPm adds the AM/PM marker to 12-hour
     * times.
     */
    public String getLocalCurrentClockOnFormat(Context context, boolean withAmPm) {
        // A 12-hour clock without AM/PM yields e.g. 3:05, with it 3:05 PM; the marker text follows
        // the device locale.
        String pattern = is24Hour(context) ? "HH:mm" : (withAmPm ? "h:mm a" : "h:mm");
        return format(getLocalCurrentTimeMills(), currentConditions.gmtOffsetMills, pattern);
    }

    static boolean is24Hour(Context context) {
        // An explicit 12-hour unit wins, then an explicit 24-hour unit; any other resource falls
        // back to the device's own 24-hour setting.
        int res = WeatherDataUnitUtil.getClockRes(context);
        if (res == R.string._lib_weatherdata_weatherunit_clock_12) {
            return false;
        }
        return res == R.string._lib_weatherdata_weatherunit_clock_24 || DateFormat.is24HourFormat(context);
    }

    static String format(long mills, long gmtOffsetMills, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // The zone's raw offset is local minus GMT, the negation of the stored value: a GMT+8 city
        // stores -28,800,000 and gets +28,800,000, so 00:00 GMT prints as 08:00. Offsets of a day
        // or less fit easily in the int cast.
        format.setTimeZone(new SimpleTimeZone((int) -gmtOffsetMills, "city"));
        return format.format(new Date(mills));
    }

    static String text(Context context, int code) {
        String[] texts = context.getResources().getStringArray(R.array.weatherdata_condition_texts);
        // Index 0 is the fallback: codes 0, negative codes (including UNKNOWN) and codes past the
        // array's end all get texts[0], while e.g. code 3 reads texts[3].
        return code > 0 && code < texts.length ? texts[code] : texts[0];
    }

    static int icon(Context context, IWeatherIconAdapter adapter, int code, boolean isDay) {
        return adapter == null ? 0 : adapter.getIconRes(context, code, isDay);
    }

    static int temp(Context context, int celsius) {
        // UNKNOWN is passed through untouched so callers can still test for it after conversion.
        return celsius == UNKNOWN ? UNKNOWN : WeatherDataUnitUtil.getTempVal(context, celsius);
    }

    public static class CurrentConditions {
        public int weatherIcon = UNKNOWN;
        public int temperature = UNKNOWN;
        public int realFeel = UNKNOWN;
        public int humidity;
        public float windSpeed;
        public String windDirection = "";
        public float pressure;
        public int visibility;
        public float precipitationOverSix;
        public int aqi = UNKNOWN;
        /** Sunrise and sunset, milliseconds after the city's local midnight. */
        public long sunRise;
        public long sunSet;
        public long gmtOffsetMills;

        /** Whether it is day at the city now. */
        public boolean isLight() {
            // Now minus the stored offset is the city's wall-clock time as epoch millis, and
            // floorMod keeps the result in 0..ONE_DAY-1 even for negative values. Example: offset
            // -28,800,000 at 22:00 GMT gives 21,600,000, which is 06:00 local.
            long local = Math.floorMod(System.currentTimeMillis() - gmtOffsetMills, ONE_DAY);
            // Both bounds are strict, so the exact sunrise and sunset moments count as night.
            return local > sunRise && local < sunSet;
        }

        public String showWeatherText(Context context) {
            return text(context, weatherIcon);
        }

        public int showTemperature(Context context) {
            return temp(context, temperature);
        }

        public int showRealFeel(Context context) {
            return temp(context, realFeel);
        }

        public int showWeatherIconRes(Context context) {
            return showWeatherIconRes(context, sIconAdapter);
        }

        public int showWeatherIconRes(Context context, IWeatherIconAdapter adapter) {
            return icon(context, adapter, weatherIcon, isLight());
        }

        public float showPrecipitationOverSix(Context context) {
            return WeatherDataUnitUtil.getPrecVal(context, precipitationOverSix);
        }
    }

    public static class Day {
        public long localMills;
        public long gmtMills;
        public long gmtSunriseMills;
        public long gmtSunsetMills;
        public long gmtOffsetMills;
        public DayTime dayTime = new DayTime();
    }

    public static class DayTime {
        public int weatherIcon = UNKNOWN;
        public int highTemperature = UNKNOWN;
        public int lowTemperature = UNKNOWN;

        public int showHighTemperature(Context context) {
            return temp(context, highTemperature);
        }

        public int showLowTemperature(Context context) {
            return temp(context, lowTemperature);
        }

        public int showWeatherIconRes(Context context) {
            // Forecast days always ask for the day variant of the icon.
            return icon(context, sIconAdapter, weatherIcon, true);
        }

        public String showTxtShort(Context context) {
            return text(context, weatherIcon);
        }
    }

    public static class Hour {
        public long localMills;
        public long gmtMills;
        public long gmtOffsetMills;
        public boolean isLight;
        public int weatherIcon = UNKNOWN;
        public int temperature = UNKNOWN;

        public CharSequence showTime(Context context) {
            // The 12-hour form shows only the hour, e.g. 3 PM, while the 24-hour form shows
            // minutes, e.g. 15:00; both use this hour's own offset.
            return format(localMills, gmtOffsetMills, is24Hour(context) ? "HH:mm" : "h a");
        }

        public int showTemperature(Context context) {
            return temp(context, temperature);
        }

        public int showWeatherIconRes(Context context) {
            // Uses the stored isLight flag rather than recomputing it from sunrise and sunset.
            return icon(context, sIconAdapter, weatherIcon, isLight);
        }
    }

    public static class WeatherWarning {
        public String type;
        public String grade;
        public String number;
        public long startTime;
        public long endTime;
        public long startTimeUTC;
        public long endTimeUTC;
        public String attr;
        public String numberNWS;
        public String content;
        public String mBackgroundColor;
        public boolean isShowWarning;
        public String releaseText;
        public long releaseTime;
        public long displayTime;

        /** Whether a warning is in force. */
        public boolean isExit() {
            // True whenever content is non-empty; the start and end times are not consulted.
            return content != null && content.length() > 0;
        }
    }
}
