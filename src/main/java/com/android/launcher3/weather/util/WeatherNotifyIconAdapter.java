/*
 * Maps the weather library's numeric weather codes to small notification icon drawables, using the
 * same groups as WeatherIconAdapter. Day or night variants exist only for the clear and cloudy
 * groups, and the two-argument form takes day or night from DateUtils.isLight.
 */
package com.android.launcher3.weather.util;

import android.content.Context;

import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;
import com.renrafen.lib.weatherdata.utils.DateUtils;
import com.android.launcher3.R;

public class WeatherNotifyIconAdapter implements IWeatherIconAdapter {

    @Override
    public int getIconRes(Context context, int type) {
        // Delegates with isDay taken from DateUtils.isLight at call time.
        return getIconRes(context, type, DateUtils.isLight(context));
    }

    @Override
    public int getIconRes(Context context, int type, boolean isDay) {
        int res;
        // For example, type 1 with isDay true gives ic_notify_weather_clear_d, and type 25 gives
        // ic_notify_weather_hail whatever isDay is.
        switch (type) {
            case 1:
            case 33:
                res = isDay ? R.drawable.ic_notify_weather_clear_d : R.drawable.ic_notify_weather_clear_n;
                break;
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
                res = isDay ? R.drawable.ic_notify_weather_cloudy_d : R.drawable.ic_notify_weather_cloudy_n;
                break;
            case 5:
            case 37:
            case 11:
                res = R.drawable.ic_notify_weather_fogy;
                break;
            case 12:
            case 39:
            case 13:
            case 40:
            case 14:
            case 41:
            case 15:
            case 42:
            case 18:
                res = R.drawable.ic_notify_weather_rain;
                break;
            case 16:
            case 17:
                res = R.drawable.ic_notify_weather_thunder;
                break;
            case 19:
            case 43:
            case 20:
            case 44:
            case 21:
            case 22:
            case 23:
                res = R.drawable.ic_notify_weather_snow;
                break;
            case 24:
            case 25:
                res = R.drawable.ic_notify_weather_hail;
                break;
            case 26:
            case 29:
                res = R.drawable.ic_notify_weather_sleet;
                break;
            // Codes 30, 31 and 32 each have their own icon.
            case 30:
                res = R.drawable.ic_notify_weather_hot;
                break;
            case 31:
                res = R.drawable.ic_notify_weather_cold;
                break;
            case 32:
                res = R.drawable.ic_notify_weather_storm;
                break;
            //... you can custom the icon res.
            default:
                res = R.drawable.ic_notify_weather_unknown;
        }
        return res;
    }
}
