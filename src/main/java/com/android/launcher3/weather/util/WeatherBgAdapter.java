/*
 * Maps a numeric weather code to a full background drawable (getBgRes) or a thumbnail one
 * (getBgTumbleRes). Both methods group codes the same way into clear, cloudy, fog, rain, thunder,
 * snow and cold drawables. Only the clear and cloudy groups use the day flag to pick a day or
 * night image. Any code not listed, such as 9, 10, 27, 28 or 32, falls back to the clear day
 * image.
 */
package com.android.launcher3.weather.util;

import com.android.launcher3.R;

public class WeatherBgAdapter {
    /**
     * For example, getBgRes(33, false) returns weather_bg_clear_n, while getBgRes(5, false)
     * returns weather_bg_fog because the fog group ignores the day flag.
     */
    public static int getBgRes(int weatherCode, boolean day) {
        switch (weatherCode) {
            case 1:
            case 33:
                return day ? R.drawable.weather_bg_clear_d : R.drawable.weather_bg_clear_n;
            case 2:
            case 34:
            case 3:
            case 35:
            case 4:
            case 36:
            case 6:
            case 38:
            case 7:
            case 8:
                return day ? R.drawable.weather_bg_cloudy_d : R.drawable.weather_bg_cloudy_n;
            case 5:
            case 37:
            case 11:
                return R.drawable.weather_bg_fog;
            case 12:
            case 39:
            case 13:
            case 40:
            case 14:
            case 41:
            case 15:
            case 42:
            case 18:
                return R.drawable.weather_bg_rain;
            case 16:
            case 17:
                return R.drawable.weather_bg_thunder;
            case 19:
            case 43:
            case 20:
            case 44:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
                return R.drawable.weather_bg_snow;
            // Code 30 gets the clear day image whatever the day flag.
            case 30:
                return R.drawable.weather_bg_clear_d;
            case 31:
                return R.drawable.weather_bg_cold;
        }
        return R.drawable.weather_bg_clear_d;
    }

    /**
     * Mirrors getBgRes case for case with thumbnail drawables. A code moved in one method must
     * move in the other to keep the two images matched.
     */
    public static int getBgTumbleRes(int weatherCode, boolean day) {
        switch (weatherCode) {
            case 1:
            case 33:
                return day ? R.drawable.weather_bg_thumble_clear_d : R.drawable.weather_bg_thumble_clear_n;
            case 2:
            case 34:
            case 3:
            case 35:
            case 4:
            case 36:
            case 6:
            case 38:
            case 7:
            case 8:
                return day ? R.drawable.weather_bg_thumble_cloudy_d : R.drawable.weather_bg_thumble_cloudy_n;
            case 5:
            case 37:
            case 11:
                return R.drawable.weather_bg_thumble_fog;
            case 12:
            case 39:
            case 13:
            case 40:
            case 14:
            case 41:
            case 15:
            case 42:
            case 18:
                return R.drawable.weather_bg_thumble_rain;
            case 16:
            case 17:
                return R.drawable.weather_bg_thumble_thunder;
            case 19:
            case 43:
            case 20:
            case 44:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
                return R.drawable.weather_bg_thumble_snow;
            // As in getBgRes, code 30 uses the clear day thumbnail.
            case 30:
                return R.drawable.weather_bg_thumble_clear_d;
            case 31:
                return R.drawable.weather_bg_thumble_cold;
        }
        return R.drawable.weather_bg_thumble_clear_d;
    }
}
