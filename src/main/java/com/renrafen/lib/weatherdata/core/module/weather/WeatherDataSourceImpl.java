/*
 * Fetches weather by walking a WeatherDataSource.Order. Each step takes the next source type,
 * builds that source's URL and query parameters, requests it through NetManager and parses the
 * text with WeatherDataFactory. An empty response or failed parse recurses to the next source, so
 * recursion depth is bounded by the number of types in the Order. A parsed result is enriched with
 * air-quality data from a second request. On the callback path, onResult derives daylight flags
 * for the hourly entries and posts the listener call to the main thread, with state -1 for success
 * and 3 with null data when every source failed.
 */
package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.renrafen.lib.weatherdata.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气数据获取实现类
 * 1.聚合的数据 AMBER_WEATHER_DATA_BASE_URL
 * 2.accu 数据源
 * 3.accu 数据源 另一个链接
 */

@Keep
class WeatherDataSourceImpl extends WeatherDataSource {

    @Override
    void getOnThread(final Context context, final CityData cityData, @NonNull WeatherDataSource.Order order,
                     final IDataResult<WeatherData> listener,
                     Bundle bundle) {
        // Each call consumes one entry of the Order; once it is exhausted the listener receives
        // state 3 and null data.
        boolean moveToNext = order.moveToNext();
        if (!moveToNext) {
            addAqi(context, 3, cityData, null, bundle, listener);
            return;
        }

        final int type = order.getType();
        String url = getDataUrl(type);
        // The same id feeds both the request parameters and the parser.
        long lId = cityData.getLId(context);

        Params params = getDataParams(context, cityData, type, lId);

        LogUtil.logTime(context, SDKContext.class, "sourceType", type + "");
        LogUtil.logTime(context, SDKContext.class, "url", url + "");
        LogUtil.logTime(context, SDKContext.class, "lid", lId + "");
        // Logging only, but cityData.lId must be non-null here because its fields are read
        // directly.
        double lat1 = cityData.lId.lat;
        LogUtil.logTime(context, SDKContext.class, "lid——lat", lat1 + "");
        double lng2 = cityData.lId.lng;
        LogUtil.logTime(context, SDKContext.class, "lid——lng", lng2 + "");

        // Blocking request on the current thread; WeatherDataSource.get already runs this method
        // on a pool thread.
        String data = NetManager.getInstance().fastRequestString(context, url, Method.GET, null, params);

        if (TextUtils.isEmpty(data)) {
            // The cursor has already moved, so this recursion tries the next source instead of
            // repeating the same URL.
            getOnThread(context, cityData, order, listener, bundle);
            return;
        }

        WeatherData weatherData = WeatherDataFactory.creatorData(context, cityData, type, lId, data);
        if (weatherData == null) {
            getOnThread(context, cityData, order, listener, bundle);
            return;
        }
        // State -1 marks success; the AQI step only adds data and never turns a success into a
        // failure.
        addAqi(context, -1, cityData, weatherData, bundle, listener);
    }

    @Override
    WeatherData getOnThreadSync(Context context, CityData cityData, @NonNull WeatherDataSource.Order order, Bundle bundle) {
        // Same source walk as getOnThread, returning the first parsed result or null once the
        // Order is exhausted.
        boolean moveToNext = order.moveToNext();
        if (!moveToNext) {
            addAqi(context, 3, cityData, null, bundle, null);
            return null;
        }

        final int type = order.getType();
        String url = getDataUrl(type);
        long lId = cityData.getLId(context);
        Params params = getDataParams(context, cityData, type, lId);

        LogUtil.logTime(context, SDKContext.class, "sourceType", type + "");
        LogUtil.logTime(context, SDKContext.class, "url", url + "");
        String data = NetManager.getInstance().fastRequestString(context, url, Method.GET, null, params);

        if (TextUtils.isEmpty(data)) {
            return getOnThreadSync(context, cityData, order, bundle);
        }

        WeatherData weatherData = WeatherDataFactory.creatorData(context, cityData, type, lId, data);
        if (weatherData == null) {
            return getOnThreadSync(context, cityData, order, bundle);
        }

        // Depth-first recursion means only the successful innermost call reaches this line, and
        // its result is returned unchanged by every outer call.
        return addAqiSync(context, -1, cityData, weatherData, bundle);
    }

    private void addAqi(Context context, int state, CityData cityData, WeatherData weatherData, Bundle bundle, IDataResult<WeatherData> listener) {
        // With no data the given state is reported at once; otherwise AQI is fetched for the
        // city's coordinates and merged only when the response is non-empty. Both branches end in
        // onResult.
        if (weatherData == null) {
            onResult(context, state, weatherData, bundle, listener);
        } else {
            Params params = getAqiParams(context, cityData);
            final String data = NetManager.getInstance().fastRequestString(context,
                    AQI_DATA_URL, Method.GET, null, params);

            if (!TextUtils.isEmpty(data)) {
                WeatherDataFactory.addAqiData(context, weatherData, data);
            }
            onResult(context, state, weatherData, bundle, listener);
        }
    }

    /**
     * Synchronous counterpart of addAqi: it returns the data instead of calling a listener, so the
     * sunrise, sunset and daylight fields set in onResult stay untouched.
     */
    private static WeatherData addAqiSync(Context context, int state, CityData cityData, WeatherData weatherData, Bundle bundle) {
        if (weatherData == null) {
            return null;
        } else {
            Params params = getAqiParams(context, cityData);
            final String data = NetManager.getInstance().fastRequestString(context,
                    AQI_DATA_URL, Method.GET, null, params);

            if (!TextUtils.isEmpty(data)) {
                WeatherDataFactory.addAqiData(context, weatherData, data);
            }

            return weatherData;
        }
    }


    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    //-------------------------------数据url处理相关--------------------------------
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------

    /*
        获取url
     */
    private String getDataUrl(@WeatherUrl int sourceType) {
        // Unknown types fall back to the type 0 URL, so any type still produces a request.
        switch (sourceType) {
            case ACCU_WEATHER_DATA:
                return ACCU_WEATHER_DATA_BASE_URL;
            case ACCU_WEATHER_DATA_ANOTHER:
                return ACCU_WEATHER_DATA_ANOTHER_BASE_URL;
            case AMBER_WEATHER_DATA:
                return AMBER_WEATHER_DATA_BASE_URL;
            default:
                return AMBER_WEATHER_DATA_BASE_URL;
        }
    }


    /*
        数据获取参数
     */
    private Params getDataParams(Context context, CityData cityData, int sourceType, long lId) {
        Params params = Params.create();
        // A null cityData yields empty parameters instead of an exception.
        if (cityData == null) {
            return params;
        }
        switch (sourceType) {
            case AMBER_WEATHER_DATA:
                // lid is sent only when positive; otherwise the request relies on lat and lon
                // alone.
                if (lId > 0) {
                    params.set("lid", String.valueOf(lId));
                }
                String lat = String.valueOf(cityData.lat);
                String lon = String.valueOf(cityData.lng);
                // Language code of the device's default locale, for example "en".
                String lang = context.getResources().getConfiguration().locale.getLanguage();
                params.set("lat", lat);
                params.set("lon", lon);
                params.set("lang", lang);
                params.set("warning", OPEN_WARNING);
                break;
            // Types 1 and 2 share one parameter set, with metric fixed at 1.
            default:
                String slat = String.valueOf(cityData.lat);
                String slon = String.valueOf(cityData.lng);
                String langid = context.getResources().getConfiguration().locale.getLanguage();
                params.set("slat", slat);
                params.set("slon", slon);
                params.set("langid", langid);
                params.set("metric", "1");

        }

        return params;
    }

    /*
    获取aqi参数
     */
    private static Params getAqiParams(Context context, CityData cityData) {
        // AQI requests send only coordinates, and under the key lng rather than the lon used for
        // the type 0 weather request.
        Params params = Params.create();
        if (cityData == null) {
            return params;
        }

        String lat = String.valueOf(cityData.lat);
        String lng = String.valueOf(cityData.lng);
        params.set("lat", lat);
        params.set("lng", lng);

        return params;
    }


    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    //-------------------------------回调相关--------------------------------
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------

    private void onResult(final Context context, final int state, @Nullable final WeatherData data, @Nullable final Bundle bundle, @Nullable final IDataResult<WeatherData> listener) {
        // Returns before the daylight fields are computed, so without a listener the data is left
        // as parsed.
        if (listener == null) {
            return;
        }

        if (data != null) {
            //------------------添加日出日落相关的信息---------------------
            long sunRise = 0;
            long sunSet = 0;
            // These stay 0 when there is no first day, and then no hour can satisfy hourLong > 0
            // and hourLong < 0, so every hour is marked dark.
            long offsetMills = 0;

            if (data.dayForecast != null && data.dayForecast.size() > 0) {
                // Only the first day's times are used. For example, sunrise 6 h and sunset 18 h
                // after gmtMills give sunRise 21 600 000 and sunSet 64 800 000 ms.
                WeatherData.Day day = data.dayForecast.get(0);
                if (day != null) {
                    //需要减去第一天的零点时间---（这样现在和当天日出日落的逻辑判断统一）
                    sunRise = day.gmtSunriseMills - day.gmtMills;
                    sunSet = day.gmtSunsetMills - day.gmtMills;
                    offsetMills = day.gmtOffsetMills;
                }
            }
            if (data.currentConditions != null) {
                data.currentConditions.sunRise = sunRise;
                data.currentConditions.sunSet = sunSet;
                data.currentConditions.gmtOffsetMills = offsetMills;
            }
            if (data.hourForecast != null) {
                WeatherData.Hour hour;
                long hourLong;
                for (int i = 0; i < data.hourForecast.size(); i++) {
                    // Entries are dereferenced without a null check.
                    hour = data.hourForecast.get(i);
                    //一天之内的毫秒时间
                    hourLong = (hour.gmtMills - hour.gmtOffsetMills) % 86400000L;
                    // Each hour's time minus its own offset, modulo one day: 12:00 gives 43 200
                    // 000, which lies between the sample sunrise and sunset, so isLight is true.
                    // Both bounds are exclusive, so an hour exactly at sunrise counts as dark.
                    boolean isLight = (hourLong > sunRise && hourLong < sunSet);
                    hour.isLight = isLight;
                }
            }
            //------------------------------------------------

        }

        //切换到主线程处理
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread; data is null when state is 3.
                listener.onResult(context, state, data, bundle);
            }
        });

    }

    /**
     * 多url的获取逻辑封装
     */
    public static class Order {
        /**
         * This nested type is separate from WeatherDataSource.Order, which is the type the fetch
         * methods here accept; it holds type numbers in try order, and index is its cursor.
         */
        private List<Integer> mList;
        private int index = -1;


        public Order() {
            mList = new ArrayList<>();
        }

        private Order(Order order) {
            if (order != null) {
                // The copy gets the list but a fresh cursor of -1.
                mList = new ArrayList<>(order.mList);
            } else {
                mList = new ArrayList<>();
            }
        }

        public Order(List<Integer> list) {
            // Null or empty input gives an Order that is exhausted on its first moveToNext.
            if (list != null && list.size() > 0) {
                mList = new ArrayList<>(list);
            } else {
                mList = new ArrayList<>();
            }
        }

        private void addOrderUrl(int type) {
            // Out-of-range types are ignored, and a repeated type is moved to the end: 2, 0, 2
            // gives [0, 2].
            if (type >= 0 && type < ALL_URL.size()) {
                Integer typeInteger = type;
                if (mList.contains(typeInteger)) {
                    mList.remove(typeInteger);
                }
                mList.add(typeInteger);
            }
        }

        /**
         *
         * @return 是否存在于下一个
         */
        public boolean moveToNext() {
            // Returns false once the cursor passes the last type and keeps returning false after
            // that.
            index++;
            return index < mList.size();
        }

        /**
         * 获取类型
         */
        public int getType() {
            // Requires a prior moveToNext that returned true.
            return mList.get(index);
        }

        public String getUrl() {
            // The type is used directly as a position in ALL_URL.
            return ALL_URL.get(getType());
        }

        @Override
        public Order clone() {
            // Public covariant override of Object.clone that builds a new Order through the copy
            // constructor.
            return new Order(this);
        }

        public static class OrderBuilder {
            private Order order;

            public OrderBuilder() {
                order = new Order();
            }

            public OrderBuilder addOrder(Integer type) {
                // Goes through addOrderUrl's range check and duplicate handling.
                order.addOrderUrl(type);
                return this;
            }

            public Order build() {
                // Returns the builder's own instance rather than a copy.
                return order;
            }

            public static Order build(List<Integer> list) {
                // Takes the list as given, without range or duplicate handling.
                return new Order(list);
            }
        }

    }
}
