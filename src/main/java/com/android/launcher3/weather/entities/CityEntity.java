/*
 * Mutable row model for the city manager list, filled field by field through setters and read back
 * by the list. The temperature is stored raw and converted to the user's unit only when
 * showCurrentTemp formats it, so a row whose temperature was never set shows nothing there.
 */
package com.android.launcher3.weather.entities;

import android.content.Context;

import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitUtil;

/**
 * One row of the city manager: a city as shown there.
 */
public class CityEntity {
    private int cityId;
    private String cityName;
    private String currentTime;
    /** °C */
    private int currentTemp = WeatherData.UNKNOWN;
    private int weatherIcon;
    private long updateTime;
    private boolean autoLocation;
    private boolean light;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Stores the raw value. Passing WeatherData.UNKNOWN makes showCurrentTemp return an empty
     * string again.
     */
    public void setCurrentTemp(int currentTemp) {
        this.currentTemp = currentTemp;
    }

    /** The temperature in the user's unit, or "" while unknown. */
    public String showCurrentTemp(Context context) {
        // Converts through WeatherDataUnitUtil.getTempVal into the user's unit and appends only a
        // degree sign, with no unit letter. The unknown check runs first, so the marker value is
        // never converted.
        return currentTemp == WeatherData.UNKNOWN ? ""
                : WeatherDataUnitUtil.getTempVal(context, currentTemp) + "\u00b0";
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isAutoLocation() {
        return autoLocation;
    }

    public void setAutoLocation(boolean autoLocation) {
        this.autoLocation = autoLocation;
    }

    public boolean isLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }
}
