/*
 * Keeps the weather list of saved cities, the selected page index, the temperature unit and a
 * refresh flag for the weather screen. On construction it loads all cities from CityWeatherManager
 * and registers as an observer, and it unregisters in onCleared. Every published list goes through
 * setCityWeatherList, which orders cities by the sort config held in CitySortStore.
 * updateAllCityWeather refreshes each city and reloads the list after the last callback arrives.
 * While the refresh flag is true, observer callbacks are ignored. A user reorder is saved by
 * saveSortConfigByCityEntity and applied to the shown list only when notifyCitySort runs.
 */
package com.android.launcher3.weather.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.android.launcher3.analytics.Analytics;
import com.android.launcher3.weather.entities.CityEntity;
import com.android.launcher3.weather.sort.CitySortStore;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherViewModel extends AndroidViewModel implements CityWeatherManager.CityWeatherObserver {

    /**
     * Set when a user reorder is saved, and cleared when notifyCitySort re-sorts the shown list.
     */
    private boolean isUpdateSort = false;
    /**
     * Orders cities by the position of cityId in sortConfigList. Cities missing from the config go
     * after listed ones. Two missing cities compare equal, and since Collections.sort is stable
     * they keep their relative order. Example: with config [7, 3], cities 3, 9, 7 get indexes 1,
     * -1, 0 and sort to 7, 3, 9.
     */
    private final Comparator<CityWeather> comparator = new Comparator<CityWeather>() {

        @Override
        public int compare(CityWeather o1, CityWeather o2) {
            if (CollectionUtils.isEmpty(sortConfigList)) {
                return 0;
            }
            int o1ConfigIndex = sortConfigList.indexOf(o1.cityId);
            int o2ConfigIndex = sortConfigList.indexOf(o2.cityId);
            if (o1ConfigIndex < 0 && o2ConfigIndex >= 0) {
                return 1;
            }
            if (o1ConfigIndex >= 0 && o2ConfigIndex < 0) {
                return -1;
            }
            return Integer.compare(o1ConfigIndex, o2ConfigIndex);
        }
    };

    public WeatherViewModel(@NonNull Application application) {
        super(application);
        // Field initializers run before this body, so the LiveData fields and sortConfigList
        // already exist when fetching starts.
        fetchCityWeather();
    }

    private MutableLiveData<List<CityWeather>> mCityWeatherListLiveData = new MutableLiveData<>();

    private MutableLiveData<Integer> mSelectIndexLiveData = new MutableLiveData<>();

    private MutableLiveData<String> mTempUnitLiveData = new MutableLiveData<>();

    private MutableLiveData<Boolean> mIsRefreshLiveData = new MutableLiveData<>();

    private CitySortStore citySortStore = new CitySortStore(getApplication());

    /**
     * Read once at construction and replaced after each save. While it is null, lists are
     * published unsorted.
     */
    private List<Integer> sortConfigList = citySortStore.getSortConfigList();

    public LiveData<Boolean> getIsRefreshLiveData() {
        return mIsRefreshLiveData;
    }

    public LiveData<List<CityWeather>> getCityWeatherLiveData() {
        return mCityWeatherListLiveData;
    }

    public LiveData<Integer> getSelectIndexLiveData() {
        return mSelectIndexLiveData;
    }

    private void fetchCityWeather() {
        CityWeatherManager.getInstance().getAllCityWeathers((context, code, result, request) -> {
            // Logs the number of saved cities each time the full list is loaded here.
            Analytics.on("pv_weather").of("city_count", String.valueOf(result.size())).asDefault();
            setCityWeatherList(result);
        });
        mTempUnitLiveData.setValue(WeatherDataUnitManager.getInstance().getTempUnit());
        // This registration is matched by the unregister call in onCleared.
        CityWeatherManager.getInstance().registerCityWeatherObserver(getApplication(), this);
    }

    private void setCityWeatherList(List<CityWeather> cityWeatherList) {
        if (sortConfigList != null) {
            // Sorts the given list in place before it is published. An empty config makes every
            // comparison return 0, which leaves the order as it was.
            Collections.sort(cityWeatherList, comparator);
        }
        // Uses setValue, which LiveData allows only on the main thread.
        mCityWeatherListLiveData.setValue(cityWeatherList);
    }

    @Nullable
    public CityWeather getCityWeatherByIndex(int index) {
        // Returns null when no list has been published yet or when the index is past the end of
        // the list.
        List<CityWeather> mCityWeatherList = mCityWeatherListLiveData.getValue();
        if (mCityWeatherList == null) {
            return null;
        }
        if (index >= mCityWeatherList.size()) {
            return null;
        }
        return mCityWeatherList.get(index);
    }


    public void updateCityWeatherByCityId(int cityId) {
        CityWeatherManager.getInstance().updateCityWeatherById(cityId, true);
    }

    public void updateAllCityWeather() {
        // Only one full refresh can run at a time.
        if (isRefresh()) {
            return;
        }
        List<CityWeather> cityWeatherList = mCityWeatherListLiveData.getValue();
        // With no cities there is nothing to count down, so the refresh flag is never raised.
        if (cityWeatherList == null || cityWeatherList.size() <= 0) {
            return;
        }
        mIsRefreshLiveData.setValue(true);
        // The counter starts at the number of cities and each update callback decrements it. Only
        // the callback that reaches zero clears the flag and reloads the list. Example: with 3
        // cities the callbacks count 3→2→1→0, and only the third one reloads.
        final AtomicInteger atomicInteger = new AtomicInteger(cityWeatherList.size());
        IDataResult<CityWeather> result = new IDataResult<CityWeather>() {

            @Override
            public void onResult(Context context, int code, CityWeather cityWeather, Bundle bundle) {
                if (atomicInteger.decrementAndGet() == 0) {
                    // postValue is used because the callback thread is not known, so the flag
                    // clears asynchronously.
                    mIsRefreshLiveData.postValue(false);
                    CityWeatherManager.getInstance().getAllCityWeathers((context1, code1, result, request) -> {
                        setCityWeatherList(result);
                    });
                }
            }
        };

        //更新后台天气数据，然后通知观察者执行
        for (CityWeather cityWeather : cityWeatherList) {
            // One shared result object receives the callback from every city update.
            CityWeatherManager.getInstance().updateCityWeather(cityWeather, true, result);
        }
    }

    private boolean isRefresh() {
        Boolean refresh = mIsRefreshLiveData.getValue();
        // A flag that was never set (null) counts as not refreshing.
        return refresh != null && refresh;
    }


    @Override
    public void onCityChange(Context context, List<CityWeather> cityWeatherList, int i, CityWeather cityWeather) {
    }

    @Override
    public void onCityWeatherChange(Context context, List<CityWeather> cityWeatherList,
                                    int type, int src, CityWeather cityWeather) {

        //在执行完 updateAllCityWeather 方法时，会回调当前方法，此时不需要再次更新数据
        if (isRefresh()) {
            return;
        }
        // source 3: list is only re-sorted and published
        if (src == 3) {
            setCityWeatherList(cityWeatherList);
            return;
        }

        // sources 2 and 1: list is published and its order is saved
        if (src == 2
                || src == 1) {
            setCityWeatherList(cityWeatherList);
            // Saving replaces sortConfigList, so later sorts follow the order just published.
            saveSortConfig(cityWeatherList);
        }

    }

    @Override
    public void onWeatherChange(Context context, List<CityWeather> cityWeatherList,
                                int index, CityWeather cityWeather) {

    }

    @Override
    public boolean onWeatherWarning(Context context, CityWeather cityWeather) {
        return false;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the manager from calling back into a model that has been cleared.
        CityWeatherManager.getInstance().unregisterCityWeatherObserver(getApplication(), this);
    }

    public void setSelectIndex(int index) {
        mSelectIndexLiveData.setValue(index);
    }

    public void setTempUnit(@NonNull String tempUnit) {
        String value = mTempUnitLiveData.getValue();
        // The unit is forwarded and republished only when it differs from the current value, so
        // repeating the same unit writes nothing.
        if (!tempUnit.equals(value)) {
            WeatherDataUnitManager.getInstance().setTempUnit(tempUnit);
            mTempUnitLiveData.setValue(tempUnit);
        }
    }

    public LiveData<String> getTempUnitLiveData() {
        return mTempUnitLiveData;
    }

    public void updateLocationCityWeather() {
        CityWeatherManager.getInstance().updateLocationCityWeather();
    }

    public void removeCityById(int cityId) {
        CityWeatherManager.getInstance().deleteCityWeatherById(cityId, null);
    }

    private void saveSortConfig(List<CityWeather> cityWeatherList) {
        citySortStore.saveSortByCityWeatherList(cityWeatherList);
        // The config is re-read after saving so the comparator uses the stored order.
        sortConfigList = citySortStore.getSortConfigList();
    }

    public void saveSortConfigByCityEntity(List<Object> cityEntityList) {
        // Items that are not CityEntity are dropped before the order is saved.
        List<CityEntity> sourceList = new ArrayList<>(cityEntityList.size());
        for (Object cityEntity : cityEntityList) {
            if (cityEntity instanceof CityEntity) {
                sourceList.add((CityEntity) cityEntity);
            }
        }
        // Marks a re-sort as pending. The shown list keeps its order until notifyCitySort is
        // called.
        isUpdateSort = true;
        citySortStore.saveSortByCityEntityList(sourceList);
        sortConfigList = citySortStore.getSortConfigList();
    }

    public void notifyCitySort() {
        // The flag is cleared before re-sorting, so repeated calls do nothing until another save.
        if (isUpdateSort) {
            isUpdateSort = false;
            // 使列表重新排序
            setCityWeatherList(mCityWeatherListLiveData.getValue());
        }
    }
}
