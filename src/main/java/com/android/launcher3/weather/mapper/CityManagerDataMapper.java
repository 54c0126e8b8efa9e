/*
 * Builds one CityEntity per CityWeather, in input order, copying the location flag, light flag,
 * icon, update time, id, display name, temperature and formatted local clock. CityManagerFragment
 * diffs these entities, so update time and id must be copied faithfully.
 */
package com.android.launcher3.weather.mapper;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.android.launcher3.weather.entities.CityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市管理数据映射
 */
public class CityManagerDataMapper {

    /**
     * 将天气城市对象转换成城市实体类对象
     *
     * @param cityWeatherList 天气城市对象列表
     * @return 城市实体类对象列表
     */
    public List<CityEntity> convertCityWeatherToCityEntity(List<CityWeather> cityWeatherList) {
        // A new list is built on every call, and an empty input gives an empty list.
        List<CityEntity> cityEntityList = new ArrayList<>();
        for (CityWeather cityWeather : cityWeatherList) {
            CityEntity cityEntity = new CityEntity();
            /* 是否为定位城市 */
            cityEntity.setAutoLocation(cityWeather.isAutoLocationCity());
            /* 是否浅色 */
            cityEntity.setLight(cityWeather.weatherData.currentConditions.isLight());
            /* 天气图标 */
            cityEntity.setWeatherIcon(cityWeather.weatherData.currentConditions.weatherIcon);
            /* 更新时间 */
            cityEntity.setUpdateTime(cityWeather.weatherData.updateTime);
            /* 城市id */
            cityEntity.setCityId(cityWeather.cityId);
            /* 城市名 */
            cityEntity.setCityName(cityWeather.cityData.showAddressName);
            /* 温度 */
            cityEntity.setCurrentTemp(cityWeather.weatherData.currentConditions.temperature);
            /* 当地当前时间 */
            cityEntity.setCurrentTime(cityWeather.weatherData.getLocalCurrentClockOnFormat(
                    GlobalConfig.getInstance().getGlobalContext(), true));

            // Order is kept, so entity index i matches the city-weather index i that the view
            // model selects by.
            cityEntityList.add(cityEntity);
        }
        return cityEntityList;
    }
}
