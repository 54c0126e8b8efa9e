/*
 * A singleton that holds the weather SDK's settings. init must come first: it stores the context,
 * the source order and the default "lat,lng" place, then loads the saved cities, which reads that
 * default place. startWork afterwards refreshes cities with stale weather. getOrder hands out
 * clones of the stored order.
 */
package com.renrafen.lib.weatherdata.core;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.weatherdata.base.R;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataSource;
import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;

/**
 * The weather SDK's set-up: its context, the order of the data sources and the place of the
 * location city before the device gives a position. The SDK's hosts are reached through
 * NetManager's host settings (the manifest's global_config_host_* entries).
 */
public class SDKContext {
    private static final SDKContext sInstance = new SDKContext();

    /**
     * Kept exactly as passed, so it may be an activity or base context rather than the application
     * context.
     */
    private Context mContext;
    private WeatherDataSource.Order mOrder;
    private String mDefaultLocation;

    public static SDKContext getInstance() {
        return sInstance;
    }

    public void setWeatherDataAdapter(IWeatherIconAdapter adapter) {
        WeatherData.setWeatherIconAdapter(adapter);
    }

    /**
     * order: the sources to try, null for all three in turn. defaultLocation: "lat,lng", null for
     * the weather_default_location setting. The context is kept as given (attachBaseContext has no
     * application context yet); the saved cities are loaded.
     */
    public void init(Context context, WeatherDataSource.Order order, String defaultLocation) {
        mContext = context;
        // When order is null, the default tries AMBER_WEATHER_DATA, then ACCU_WEATHER_DATA, then
        // ACCU_WEATHER_DATA_ANOTHER.
        mOrder = order != null ? order : new WeatherDataSource.Order.OrderBuilder()
                .addOrder(WeatherDataSource.AMBER_WEATHER_DATA)
                .addOrder(WeatherDataSource.ACCU_WEATHER_DATA)
                .addOrder(WeatherDataSource.ACCU_WEATHER_DATA_ANOTHER)
                .build();
        // TextUtils.isEmpty is true for both null and empty, so both fall back to the resource
        // value.
        mDefaultLocation = TextUtils.isEmpty(defaultLocation)
                ? context.getString(R.string.weather_default_location) : defaultLocation;
        // This must come after mDefaultLocation is set. CityWeatherManager.init calls
        // getDefaultLocation when it has to create a location city and the device gives no
        // position.
        CityWeatherManager.getInstance().init(context);
    }

    /** Refreshes the cities whose weather is old. */
    public void startWork() {
        CityWeatherManager.getInstance().updateAllCityWeather();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A new Order on each call: a fetch moves through the one it is given.
     */
    public WeatherDataSource.Order getOrder() {
        // Throws NullPointerException if init has not run yet, because mOrder is still null.
        return mOrder.clone();
    }

    public String getDefaultLocation() {
        return mDefaultLocation;
    }
}
