/*
 * Converts weather readings from fixed base units into the units the user has selected, and maps
 * each unit to a string resource for its label. The base units are metres per second for wind,
 * kilometres for distance, kilopascals for pressure, millimetres for precipitation and Celsius for
 * temperature. Each quantity has paired overloads: the short one fetches the current unit from the
 * WeatherDataUnitManager instance and forwards to the overload that takes an explicit unit string.
 * Unit strings are matched exactly and case-sensitively. An unrecognised unit therefore yields the
 * raw value (zero for wind speed) and RES_NONE for the label. The class also turns compass
 * directions into localised labels and back, and phrases the time elapsed since an update.
 */
package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renrafen.lib.weatherdata.base.R;

import java.text.DecimalFormat;

/**
 * Holds only static methods and constants and no per-call state, so a unit change in
 * WeatherDataUnitManager takes effect on the next call.
 */
public class WeatherDataUnitUtil {
    // 其他方面的单位 start
    private static final long ONE_MINUTE = 60 * 1000;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;

    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_MONTH = 30 * ONE_DAY;
    private static final long ONE_YEAR = 12 * ONE_MONTH;
    // 其他方面的单位 end

    /**
     * 风速 begin
     */
    public static float getSpeedVal(Context context, float originalVal) {
        return getSpeedVal(context, originalVal, getSpeedUnit(context));
    }

    /**
     * Multiplies or divides the metres-per-second input by the factor for the chosen unit. For
     * example, 10 m/s becomes 36 kph, 10 / 0.51444 ≈ 19.44 kt, or 22.37 mph.
     */
    public static float getSpeedVal(Context context, float originalVal, @NonNull String unit) {
        double val = originalVal;
        if (TextUtils.equals(unit, "kph")) {
            val = originalVal * 3.6;
        } else if (TextUtils.equals(unit, "kt")) {
            val = originalVal / 0.51444;
        } else if (TextUtils.equals(unit, "mph")) {
            val = originalVal * 2.237;
        } else if (TextUtils.equals(unit, "mps")) {
            val = originalVal;
        } else if (TextUtils.equals(unit, "BFT")) {
            if (val <= 0.2) {
                val = 0.0;
            } else if (val <= 1.5) {
                val = 1.0;
            } else if (val <= 3.3) {
                val = 2.0;
            } else if (val <= 5.4) {
                val = 3.0;
            } else if (val <= 7.9) {
                val = 4.0;
            } else if (val <= 10.7) {
                val = 5.0;
            } else if (val <= 13.8) {
                val = 6.0;
            } else if (val <= 17.1) {
                val = 7.0;
            } else if (val <= 20.7) {
                val = 8.0;
            } else if (val <= 24.4) {
                val = 9.0;
            } else if (val <= 28.4) {
                val = 10.0;
            } else if (val <= 32.6) {
                val = 11.0;
            } else if (val <= 36.9) {
                val = 12.0;
            } else if (val <= 41.4) {
                val = 13.0;
            } else if (val <= 46.1) {
                val = 14.0;
            } else if (val <= 50.9) {
                val = 15.0;
            } else if (val <= 56.0) {
                val = 16.0;
            } else if (val > 56.0) {
                val = 17.0;
            } else {
                val = 0.0;
            }
        } else {
            // Unknown unit
            val = 0;
        }
        float valFloat;
        // Rounds to two decimals by formatting and parsing back, so 19.4384 comes back as 19.44.
        // DecimalFormat uses the default locale's symbols, and where that writes a comma as the
        // decimal separator, parseFloat throws.
        try {
            DecimalFormat df = new DecimalFormat("#.00");
            String s = df.format(val);
            valFloat = Float.parseFloat(s);
        } catch (Exception e) {
            // Fallback rounding keeps three decimals instead of two, so the same 19.4384 comes
            // back as 19.438.
            valFloat = Math.round(val * 1000) / 1000f;
        }
        return valFloat;
    }

    public static int getSpeedRes(Context context) {
        return getSpeedRes(context, getSpeedUnit(context));
    }

    /**
     * Accepts the same unit strings as getSpeedVal, and any other string, including null, gives
     * RES_NONE.
     */
    public static int getSpeedRes(Context context, @NonNull String unit) {
        if (TextUtils.equals(unit, "BFT")) {
            return R.string._lib_weatherdata_weatherunit_speed_bft;
        } else if (TextUtils.equals(unit, "kph")) {
            return R.string._lib_weatherdata_weatherunit_speed_kph;
        } else if (TextUtils.equals(unit, "kt")) {
            return R.string._lib_weatherdata_weatherunit_speed_kt;
        } else if (TextUtils.equals(unit, "mph")) {
            return R.string._lib_weatherdata_weatherunit_speed_mph;
        } else if (TextUtils.equals(unit, "mps")) {
            return R.string._lib_weatherdata_weatherunit_speed_mps;
        }
        return RES_NONE;
    }

    /**
     * The context argument is not used here or in the other unit getters; the selected unit comes
     * from the WeatherDataUnitManager instance.
     */
    public static String getSpeedUnit(Context context) {
        return WeatherDataUnitManager.getInstance().getSpeedUnit();
    }
    /** 风速 end */

    /** 风向 begin */
    public static String getDirectionVal(Context context, String direction) {
        // Accepts either a degree string written exactly as below, such as "22.5" or "90", or a
        // 16-point compass abbreviation, and replaces it with the localised label. Text such as
        // "90.0" or "360" matches nothing and is returned unchanged, as is null.
        if (TextUtils.equals(direction, "0")
                || TextUtils.equals(direction, "N")) {
            direction = context.getString(R.string.wind_direction_n);
        } else if (TextUtils.equals(direction, "22.5")
                || TextUtils.equals(direction, "NNE")) {
            direction = context.getString(R.string.wind_direction_nne);
        } else if (TextUtils.equals(direction, "45")
                || TextUtils.equals(direction, "NE")){
            direction = context.getString(R.string.wind_direction_ne);
        } else if (TextUtils.equals(direction, "67.5")
                || TextUtils.equals(direction, "ENE")) {
            direction = context.getString(R.string.wind_direction_ene);
        } else if (TextUtils.equals(direction, "90")
                || TextUtils.equals(direction, "E")) {
            direction = context.getString(R.string.wind_direction_e);
        } else if (TextUtils.equals(direction, "112.5")
                || TextUtils.equals(direction, "ESE")){
            direction = context.getString(R.string.wind_direction_ese);
        } else if (TextUtils.equals(direction, "135")
                || TextUtils.equals(direction, "SE")) {
            direction = context.getString(R.string.wind_direction_se);
        } else if (TextUtils.equals(direction, "157.5")
                || TextUtils.equals(direction, "SSE")) {
            direction = context.getString(R.string.wind_direction_sse);
        } else if (TextUtils.equals(direction, "180")
                || TextUtils.equals(direction, "S")){
            direction = context.getString(R.string.wind_direction_s);
        } else if (TextUtils.equals(direction, "202.5")
                || TextUtils.equals(direction, "SSW")) {
            direction = context.getString(R.string.wind_direction_ssw);
        } else if (TextUtils.equals(direction, "225")
                || TextUtils.equals(direction, "SW")) {
            direction = context.getString(R.string.wind_direction_sw);
        } else if (TextUtils.equals(direction, "247.5")
                || TextUtils.equals(direction, "WSW")){
            direction = context.getString(R.string.wind_direction_wsw);
        } else if (TextUtils.equals(direction, "270")
                || TextUtils.equals(direction, "W")) {
            direction = context.getString(R.string.wind_direction_w);
        } else if (TextUtils.equals(direction, "292.5")
                || TextUtils.equals(direction, "WNW")) {
            direction = context.getString(R.string.wind_direction_wnw);
        } else if (TextUtils.equals(direction, "315")
                || TextUtils.equals(direction, "NW")){
            direction = context.getString(R.string.wind_direction_nw);
        } else if (TextUtils.equals(direction, "337.5")
                || TextUtils.equals(direction, "NNW")) {
            direction = context.getString(R.string.wind_direction_nnw);
        }
        return direction;
    }

    /**
     * Reverses getDirectionVal by loading each localised label in turn until one equals the input.
     * An unknown label, including null, returns 0, the same value as north, so callers cannot tell
     * the two apart.
     */
    public static double getDegreeFromDirection(Context context, String direction) {
        if (TextUtils.equals(direction, context.getString(R.string.wind_direction_n))) {
            return 0;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_nne))) {
            return 22.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_ne))) {
            return 45;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_ene))) {
            return 67.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_e))) {
            return 90;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_ese))) {
            return 112.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_se))) {
            return 135;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_sse))) {
            return 157.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_s))) {
            return 180;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_ssw))) {
            return 202.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_sw))) {
            return 225;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_wsw))) {
            return 247.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_w))) {
            return 270;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_wnw))) {
            return 292.5;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_nw))) {
            return 315;
        } else if (TextUtils.equals(direction, context.getString(R.string.wind_direction_nnw))) {
            return 337.5;
        }
        return 0;
    }
    /** 风向 end */

    /** 距离 begin */
    public static double getDistanceVal(Context context, int originalVal) {
        return getDistanceVal(context, originalVal, getDistanceUnit(context));
    }

    /**
     * Treats the input as kilometres. "m" multiplies by 1000, "mile" divides by 1.61 (10 km gives
     * about 6.21), and any other unit returns the input unchanged. The metre product is computed
     * in int before widening, so inputs above 2,147,483 overflow.
     */
    public static double getDistanceVal(Context context, int originalVal, @NonNull String unit) {
        double val = originalVal;

        if (TextUtils.equals(unit, "m")) {
            val = originalVal * 1000;
        } else if (TextUtils.equals(unit, "Km")) {
            val = originalVal;
        } else if (TextUtils.equals(unit, "mile")) {
            val = originalVal / 1.61;
        }
        return val;
    }

    public static int getDistanceRes(Context context) {
        return getDistanceRes(context, getDistanceUnit(context));
    }

    /**
     * Only the exact spellings "m", "Km" and "mile" are recognised, so "km" in lower case gives
     * RES_NONE.
     */
    public static int getDistanceRes(Context context, @NonNull String unit) {
        if (TextUtils.equals(unit, "m")) {
            return R.string._lib_weatherdata_weatherunit_distance_m;
        } else if (TextUtils.equals(unit, "Km")) {
            return R.string._lib_weatherdata_weatherunit_distance_km;
        } else if (TextUtils.equals(unit, "mile")) {
            return R.string._lib_weatherdata_weatherunit_distance_mile;
        }
        return RES_NONE;
    }

    public static String getDistanceUnit(Context context) {
        return WeatherDataUnitManager.getInstance().getDistanceUnit();
    }
    /** 距离 end */

    /** 压力 begin */
    public static float getPresVal(Context context, float originalVal) {
        return getPresVal(context, originalVal, getPresUnit(context));
    }

    /**
     * Treats the input as kilopascals. bar multiplies by 0.01, Pa by 1000, hPa by 10, Torr by
     * 7.5006 and IN by 0.2953, and atm divides by 101.325. mmHg and mmH2o first convert to
     * pascals, then divide by the pascals per unit. For example, 101.325 kPa gives 1013.25 hPa or
     * 1 atm, and an unknown unit keeps the kPa value.
     */
    public static float getPresVal(Context context, float originalVal, @NonNull String unit) {
        float val = originalVal;
        if (TextUtils.equals(unit, "bar")) {
            val = originalVal * 0.01f;
        } else if (TextUtils.equals(unit, "Pa")) {
            val = originalVal * 1000;
        } else if (TextUtils.equals(unit, "hPa")) {
            val = originalVal * 10;
        } else if (TextUtils.equals(unit, "kPa")) {
            val = originalVal;
        } else if (TextUtils.equals(unit, "atm")) {
            val = originalVal / 101.325f;
        } else if (TextUtils.equals(unit, "Torr")) {
            val = originalVal * 7.5006f;
        } else if (TextUtils.equals(unit, "IN")) {
            val = originalVal * 0.2953f;
        } else if (TextUtils.equals(unit, "mmHg")) {
            val = (originalVal * 1000) / 133.322f;
        } else if (TextUtils.equals(unit, "mmH2o")) {
            val = (originalVal * 1000) / 9.80665f;
        }
        // Rounds to three decimals through Math.round(float), which returns an int, so val * 1000
        // beyond the int range clamps. Tracing 101.325 kPa in Torr: 759.998295 becomes 759998,
        // then 759.998.
        return Math.round(val * 1000) / 1000f;
    }

    public static int getPresRes(Context context) {
        return getPresRes(context, getPresUnit(context));
    }

    public static int getPresRes(Context context, @NonNull String unit) {
        if (TextUtils.equals(unit, "bar")) {
            return R.string._lib_weatherdata_weatherunit_pres_bar;
        } else if (TextUtils.equals(unit, "Pa")) {
            return R.string._lib_weatherdata_weatherunit_pres_pa;
        } else if (TextUtils.equals(unit, "hPa")) {
            return R.string._lib_weatherdata_weatherunit_pres_hpa;
        } else if (TextUtils.equals(unit, "kPa")) {
            return R.string._lib_weatherdata_weatherunit_pres_kpa;
        } else if (TextUtils.equals(unit, "atm")) {
            return R.string._lib_weatherdata_weatherunit_pres_atm;
        } else if (TextUtils.equals(unit, "Torr")) {
            return R.string._lib_weatherdata_weatherunit_pres_torr;
        } else if (TextUtils.equals(unit, "IN")) {
            return R.string._lib_weatherdata_weatherunit_pres_in;
        } else if (TextUtils.equals(unit, "mmHg")) {
            return R.string._lib_weatherdata_weatherunit_pres_mmhg;
        } else if (TextUtils.equals(unit, "mmH2o")) {
            return R.string._lib_weatherdata_weatherunit_pres_mmh2o;
        }
        return RES_NONE;
    }

    public static String getPresUnit(Context context) {
        return WeatherDataUnitManager.getInstance().getPresUnit();
    }
    /** 气压 end */

    /** 降水 begin */
    public static float getPrecVal(Context context, float originalVal) {
        return getPrecVal(context, originalVal, getPrecUnit(context));
    }

    /**
     * Treats the input as millimetres. Only "in" converts, multiplying by 0.0393701, and any other
     * unit, including "mm", keeps the value. The result rounds to two decimals, so 10 mm becomes
     * 0.39 in and 0.004 mm becomes 0.
     */
    public static float getPrecVal(Context context, float originalVal, @NonNull String unit) {
        double val = originalVal;
        if (TextUtils.equals(unit, "in")) {
            val = originalVal * 0.0393701;
        }

        return (float) (Math.round(val * 100) / 100d);
    }

    /**
     * Same conversion for whole millimetres, but the result stays a double because
     * Math.round(double) returns a long and is divided as a double.
     */
    public static double getPrecVal(Context context, int originalVal) {
        return getPrecVal(context, originalVal, getPrecUnit(context));
    }

    public static double getPrecVal(Context context, int originalVal, @NonNull String unit) {
        double val = originalVal;
        if (TextUtils.equals(unit, "in")) {
            val = originalVal * 0.0393701;
        }

        return Math.round(val * 100) / 100d;
    }

    public static int getPrecRes(Context context) {
        return getPrecRes(context, getPrecUnit(context));
    }

    public static int getPrecRes(Context context, @NonNull String unit) {
        if (TextUtils.equals(unit, "mm")) {
            return R.string._lib_weatherdata_weatherunit_prec_mm;
        } else if (TextUtils.equals(unit, "in")) {
            return R.string._lib_weatherdata_weatherunit_prec_in;
        }
        return RES_NONE;
    }

    /**
     * Precipitation values above fall back to millimetres for any unit other than "in", so this
     * value decides both the number and, through getPrecRes, its label.
     */
    public static String getPrecUnit(Context context) {
        return WeatherDataUnitManager.getInstance().getPrecUnit();
    }
    /** 降水 end */

    /** 温度 begin */
    public static int getTempVal(Context context, int originalVal) {
        return getTempVal(context, originalVal, getTempUnit(context));
    }

    /**
     * Only the Fahrenheit unit string converts, and every other unit, Celsius included, returns
     * the input. The cast truncates toward zero, so 20 gives 68, while -3 gives 26.6 and becomes
     * 26.
     */
    public static int getTempVal(Context context, int originalVal, @NonNull String unit) {
        double val = originalVal;
        if (TextUtils.equals(unit, "\u2109")) {
            // 华氏温度 = 32 + 9/5 * 摄氏温度
            val = 32 + originalVal * 1.8;
        }
        return (int) val;
    }

    public static int getTempRes(Context context) {
        return getTempRes(context, getTempUnit(context));
    }

    public static int getTempRes(Context context, @NonNull String unit) {
        if (TextUtils.equals(unit, "\u2103")) {
            return R.string._lib_weatherdata_weatherunit_temp_c;
        } else if (TextUtils.equals(unit, "\u2109")) {
            return R.string._lib_weatherdata_weatherunit_temp_f;
        }
        return RES_NONE;
    }

    public static String getTempUnit(Context context) {
        return WeatherDataUnitManager.getInstance().getTempUnit();
    }
    /** 温度 end */

    /** 时钟 begin */
    public static int getClockRes(Context context) {
        return getClockRes(context, getClock(context));
    }

    /**
     * Compares against three fixed clock-setting strings, and any other value, including null,
     * gives RES_NONE.
     */
    public static int getClockRes(Context context, String clock) {
        if (TextUtils.equals(clock, "12\u5c0f\u65f6\u5236")) {
            return R.string._lib_weatherdata_weatherunit_clock_12;
        } else if (TextUtils.equals(clock, "24\u5c0f\u65f6\u5236")) {
            return R.string._lib_weatherdata_weatherunit_clock_24;
        } else if (TextUtils.equals(clock, "\u8ddf\u968f\u7cfb\u7edf")) {
            return R.string._lib_weatherdata_weatherunit_clock_auto;
        }
        return RES_NONE;
    }

    /**
     * Reads getClockUnit, so the clock setting is stored alongside the measurement units in the
     * same manager.
     */
    public static String getClock(Context context) {
        return WeatherDataUnitManager.getInstance().getClockUnit();
    }
    /** 时钟 end */

    public static final int RES_NONE = 0;

    /**
     * 上次更新时间
     */
    @NonNull
    public static String getLastUpdateTime(Context context, long updateTime) {
        // A single space is what callers get when the update is 360 days old or more, since no
        // branch below covers that range.
        String lastUpdateStr = " ";
        long oneMin = 60 * 1000;
        long hour = 60 * oneMin;
        long day = 24 * hour;
        long month = 30 * day;
        long nowTimeMillis = System.currentTimeMillis();
        // An update time in the future gives a negative difference, which falls into the first
        // branch as within one minute.
        long diffTime = nowTimeMillis - updateTime;
        // Each branch picks the largest span the difference reaches, and the count comes from
        // integer division. For example, 90 minutes falls in the hour branch and reads as 1 hour,
        // and 45 days falls in the month branch and reads as 1 month.
        if (diffTime < oneMin) {
            lastUpdateStr = context.getString(R.string.update_within_one_minute);
        } else if (diffTime >= oneMin && diffTime < hour) {
            lastUpdateStr = getLastUpdateTimeStr(context, diffTime, R.string.minutes, oneMin);
        } else if (diffTime >= hour && diffTime < day) {
            lastUpdateStr = getLastUpdateTimeStr(context, diffTime, R.string.hours, hour);
        } else if (diffTime >= day && diffTime < month) {
            lastUpdateStr = getLastUpdateTimeStr(context, diffTime, R.string.days, day);
        } else if (diffTime >= month && diffTime < month * 12) {
            lastUpdateStr = getLastUpdateTimeStr(context, diffTime, R.string.months, month);
        }

        return lastUpdateStr;
    }

    @NonNull
    public static String getLastUpdateTimeStr(Context context, long diffTime, int resID, long divide) {
        String min = context.getString(resID);
        // Counts whole spans by truncating integer division. Because every caller passes a
        // difference at least as large as divide, the count is never below 1; 119 minutes divided
        // by one hour gives 1.
        long mm = diffTime / divide;
        // When the count is above one and the unit text consists only of ASCII letters, its last
        // character is dropped. The match must cover the whole string, so text containing spaces
        // or parentheses is left as it is.
        if (mm > 1 && min.matches("^[a-zA-Z]*")) {
            min = min.substring(0, min.length() - 1);
        }
        // The count is appended directly after the last_updated text with no separator added, so
        // any space must already be in that resource.
        String lastUpdateStr = context.getString(R.string.last_updated) + (mm) + " " + min;
        // A unit written with a "(s)" suffix loses it for a count of 1 and keeps a bare "s"
        // otherwise. For example, "minute(s)" with a count of 5 gives "minutes". Both replacements
        // run on the whole sentence, including the prefix.
        if (mm < 2) {
            lastUpdateStr = lastUpdateStr.replace("(s)", "");
        } else {
            lastUpdateStr = lastUpdateStr.replace("(", "").replace(")", "");
        }
        return lastUpdateStr;
    }
}
