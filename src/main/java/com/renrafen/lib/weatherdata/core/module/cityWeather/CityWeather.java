/*
 * An immutable snapshot that pairs a city id and its place with one WeatherData.
 * CityWeatherManager builds a new one whenever the place or the weather changes, and swaps it into
 * its list.
 */
package com.renrafen.lib.weatherdata.core.module.cityWeather;

import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * One city of the list with its weather. Published objects are never changed afterwards: a refresh
 * publishes a new CityWeather with a new WeatherData.
 */
public class CityWeather {
    public final int cityId;
    public final CityData cityData;
    public final WeatherData weatherData;
    /**
     * CityWeatherManager sets this only for the location city, id 1. Such a city cannot be deleted
     * and is skipped when checking whether an added place already exists.
     */
    private final boolean autoLocation;

    CityWeather(int cityId, CityData cityData, WeatherData weatherData, boolean autoLocation) {
        this.cityId = cityId;
        this.cityData = cityData;
        this.weatherData = weatherData;
        this.autoLocation = autoLocation;
    }

    public boolean isAutoLocationCity() {
        return autoLocation;
    }
}
