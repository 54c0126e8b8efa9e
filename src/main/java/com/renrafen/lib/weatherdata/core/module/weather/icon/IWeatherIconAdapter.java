/*
 * Turns a weather condition code into an icon resource id; WeatherData uses the day/night form.
 */
package com.renrafen.lib.weatherdata.core.module.weather.icon;

import android.content.Context;

/**
 * Maps a weather code (1-44) to an icon resource.
 */
public interface IWeatherIconAdapter {
    int getIconRes(Context context, int code);

    int getIconRes(Context context, int code, boolean isDay);
}
