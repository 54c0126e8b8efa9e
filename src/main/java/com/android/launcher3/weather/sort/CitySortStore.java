/*
 * Persists the city order as cityIds joined by commas, in private preferences "city_sort" under
 * key "sort", and parses it back into a list of Integers. Both save methods write the same format,
 * so either list type can produce the order getSortConfigList reads. For example, ids 3 and 7 are
 * stored as "3,7,"; split drops the trailing empty piece and gives [3, 7].
 */
package com.android.launcher3.weather.sort;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.android.launcher3.weather.entities.CityEntity;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把城市的sort属性，存储到SharedPreference里面
 */
public class CitySortStore {

    /**
     * SP_NAME
     */
    private static final String SP_NAME = "city_sort";
    /**
     * SP_KEY
     */
    private static final String SP_KEY = "sort";
    /**
     * 分隔符号
     */
    private static final String SPLIT_SYMBOL = ",";
    private Context context;

    public CitySortStore(Context context) {
        this.context = context;
    }

    /**
     * 保存城市排序的id，以逗号分割
     */
    public void saveSortByCityWeatherList(@Nullable List<CityWeather> cityWeathers) {
        // A null or empty list writes nothing, so the previously saved order stays in effect.
        if (CollectionUtils.isEmpty(cityWeathers)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (CityWeather city : cityWeathers) {
            sb.append(city.cityId).append(SPLIT_SYMBOL);
        }
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply writes asynchronously; a read right after still sees the new value through the
        // same preferences instance.
        preferences.edit().putString(SP_KEY, sb.toString()).apply();
    }

    /**
     * 保存城市排序的id，以逗号分割
     */
    public void saveSortByCityEntityList(@Nullable List<CityEntity> cityEntityList) {
        if (CollectionUtils.isEmpty(cityEntityList)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (CityEntity city : cityEntityList) {
            sb.append(city.getCityId()).append(SPLIT_SYMBOL);
        }
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(SP_KEY, sb.toString()).apply();
    }

    /**
     * 获取城市排序的config属性（config=天气数据中城市的地址cityId）
     * 和当前返回的天气数据进行比对，根据数据list集合，进行sort属性提取来进行排序
     */
    @Nullable
    public List<Integer> getSortConfigList() {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String sortStr = preferences.getString(SP_KEY, null);
        // Null, rather than an empty list, means no order was ever saved.
        if (TextUtils.isEmpty(sortStr)) {
            return null;
        } else {
            String[] configs = sortStr.split(SPLIT_SYMBOL);
            List<Integer> configsList = new ArrayList<>(configs.length);
            for (String config : configs) {
                // Any piece that is not a plain integer throws NumberFormatException out of this
                // method.
                int configInt = Integer.parseInt(config);
                configsList.add(configInt);
            }
            return configsList;
        }
    }
}
