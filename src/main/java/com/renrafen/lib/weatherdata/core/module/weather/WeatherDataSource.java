/*
 * Provides an abstract entry point for fetching weather for a city, with static helpers that
 * resolve one implementation through ImplUtil and hand work to its two abstract hooks. The async
 * get runs getOnThread on a ThreadPoolManager thread, while getSync returns WeatherData from
 * getOnThreadSync on the caller's thread. Order carries a list of source indexes into ALL_URL,
 * walked by calling moveToNext and then getType or getUrl. ALL_URL is filled in the static block
 * in the same order as the three int constants, so each constant is also its index.
 */
package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.renrafen.lib.protocol.impl.ImplUtil;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.renrafen.lib.weatherdata.utils.ThreadPoolManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public abstract class WeatherDataSource {

    /**
     * Every static helper below goes through this lookup rather than holding its own reference.
     */
    public static WeatherDataSource getInstance() {
        return ImplUtil.getInstance(WeatherDataSource.class);
    }

    public static final int AMBER_WEATHER_DATA = 0;
    public static final int ACCU_WEATHER_DATA = 1;
    public static final int ACCU_WEATHER_DATA_ANOTHER = 2;

    @IntDef({AMBER_WEATHER_DATA,
            ACCU_WEATHER_DATA,
            ACCU_WEATHER_DATA_ANOTHER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WeatherUrl {

    }

    /**
     * Falls back to the SDK-wide default order held by SDKContext.
     */
    public static final void get(Context context, CityData cityData, IDataResult<WeatherData> listener,
                                 Bundle bundle) {
        get(context, cityData, SDKContext.getInstance().getOrder(), listener, bundle);
    }

    public static final void get(final Context context, final CityData cityData, @NonNull final Order order, final IDataResult<WeatherData> listener, final Bundle bundle) {
        // Returns without waiting, and getOnThread then runs on a pool thread.
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                getInstance().getOnThread(context, cityData, order, listener, bundle);
            }
        });
    }

    public static final WeatherData getSync(Context context, CityData cityData, Bundle bundle) {
        return getSync(context, cityData, SDKContext.getInstance().getOrder(), bundle);
    }

    /**
     * Runs on the caller's thread and returns whatever getOnThreadSync produces.
     */
    public static final WeatherData getSync(Context context, CityData cityData, @NonNull Order order, Bundle bundle) {
        return getInstance().getOnThreadSync(context, cityData, order, bundle);
    }

    /**
     * 同步执行回调并不是同步的
     * @param context
     * @param cityData
     * @param listener
     * @param bundle
     */
    @Deprecated
    public static final void getSync(Context context, CityData cityData, IDataResult<WeatherData> listener,
                                     Bundle bundle) {
        getSync(context, cityData, SDKContext.getInstance().getOrder(), listener, bundle);
    }

    /**
     * 同步执行回调并不是同步的
     * @param context
     * @param cityData
     * @param order
     * @param listener
     * @param bundle
     */
    @Deprecated
    public static final void getSync(Context context, CityData cityData, @NonNull Order order, IDataResult<WeatherData> listener,
                                     Bundle bundle) {
        // This is the same hook the async get uses, but it is called directly here with no thread
        // hop.
        getInstance().getOnThread(context, cityData, order, listener, bundle);
    }

    /**
     * Both hooks are package-private, so implementations must live in this package.
     */
    abstract void getOnThread(Context context, CityData cityData, @NonNull Order order, IDataResult<WeatherData> listener,
                              Bundle bundle);

    abstract WeatherData getOnThreadSync(Context context, CityData cityData, @NonNull Order order, Bundle bundle);


    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    //-------------------------------数据url处理相关--------------------------------
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------

    /**
     * 多url的获取逻辑封装
     */
    public static class Order {
        /**
         * mList holds source indexes in the order they are tried. index starts at -1 so that the
         * first moveToNext lands on position 0.
         */
        private List<Integer> mList;
        private int index = -1;


        public Order() {
            mList = new ArrayList<>();
        }

        /**
         * Copies the list but leaves index at -1, so a copy always starts its walk from the
         * beginning.
         */
        private Order(Order order) {
            if (order != null) {
                mList = new ArrayList<>(order.mList);
            } else {
                mList = new ArrayList<>();
            }
        }

        public Order(List<Integer> list) {
            if (list != null && list.size() > 0) {
                mList = new ArrayList<>(list);
            } else {
                mList = new ArrayList<>();
            }
        }

        private void addOrderUrl(int type) {
            // Types outside 0 to ALL_URL.size()-1 are silently ignored, which keeps getUrl within
            // range.
            if (type >= 0 && type < ALL_URL.size()) {
                // Boxing makes remove(Object) drop the value rather than the element at position
                // type. A repeated type moves to the end, so adding 0, 1, 0 gives [1, 0].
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
            // index keeps growing past the size. With [1, 0], successive calls return true, true,
            // false.
            index++;
            return index < mList.size();
        }

        /**
         * 获取类型
         */
        public int getType() {
            // Valid only after moveToNext has returned true. At index -1 or past the end, get
            // throws.
            return mList.get(index);
        }

        public String getUrl() {
            return ALL_URL.get(getType());
        }

        /**
         * Lets the same sequence be walked again without disturbing this instance's cursor.
         */
        public Order clone() {
            return new Order(this);
        }

        public static class OrderBuilder {
            private Order order;

            public OrderBuilder() {
                order = new Order();
            }

            public OrderBuilder addOrder(Integer type) {
                order.addOrderUrl(type);
                return this;
            }

            /**
             * Returns the same instance each time, so later addOrder calls also change an Order
             * that was already built.
             */
            public Order build() {
                return order;
            }

            /**
             * Unlike addOrder, this copies the list without range or duplicate checks, so every
             * entry is used as given.
             */
            public static Order build(List<Integer> list) {
                return new Order(list);
            }
        }

    }

    //-------------------------------------------

    /**
     * 天气聚合数据 门户所有的数据源
     */
    static final List<String> ALL_URL = new ArrayList<>();
    /**
     * 天气聚合自己的数据源链接
     */
    static String AMBER_WEATHER_DATA_BASE_URL = "https://w.ws.forecast-service.example/api/v1/weather";
    /**
     * accu数据源
     */
    static String ACCU_WEATHER_DATA_BASE_URL = "https://htc2.accu-weather.com/widget/htc2/weather-data.asp";

    /**
     * accu 另选数据源
     */
    static String ACCU_WEATHER_DATA_ANOTHER_BASE_URL = "https://accuwxturbo.accu-weather.com/widget/htc2/weather-data.asp";

    /**
     * aqi的数据源 空气质量
     */
    static final String AQI_DATA_URL = "https://aqi.wd.forecast-service.example/query.php";
    final static String OPEN_WARNING = "1";

    static {
        // These adds fix the index each constant maps to. The current string values are stored
        // here, so reassigning the non-final URL fields later does not change ALL_URL.
        ALL_URL.add(AMBER_WEATHER_DATA_BASE_URL);
        ALL_URL.add(ACCU_WEATHER_DATA_BASE_URL);
        ALL_URL.add(ACCU_WEATHER_DATA_ANOTHER_BASE_URL);

    }

}
