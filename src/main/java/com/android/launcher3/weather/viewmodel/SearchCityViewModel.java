/*
 * Holds the state of a city search screen in three LiveData streams: a no-result flag, the result
 * list and a SearchStatus. performSearch sets SEARCHING at once and clears the list. The data
 * source callback then posts the outcome. performAddCity moves the status to QUIT, and
 * clearSearchResult moves it back to NORMAL. A new search is ignored while the status is
 * SEARCHING, so at most one request is in flight.
 */
package com.android.launcher3.weather.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.city.CityDataSource;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.interf.IDatasResult;

import java.util.List;

public class SearchCityViewModel extends AndroidViewModel {
    private MutableLiveData<Boolean> showSearchNoResult = new MutableLiveData<>();
    private MutableLiveData<List<CityData>> searchResultList = new MutableLiveData<>();

    private MutableLiveData<SearchStatus> searchStatus = new MutableLiveData<>();

    public SearchCityViewModel(@NonNull Application application) {
        super(application);
    }

    public enum SearchStatus {
        NORMAL,
        SEARCHING,
        SEARCH_NO_RESULT,
        SEARCH_HAS_RESULT,
        QUIT
    }

    public void performSearch(@Nullable String keywords) {
        SearchStatus status = searchStatus.getValue();
        // Null or empty keywords do nothing. A query made while a search is running is dropped
        // rather than queued, because the status is still SEARCHING.
        if (TextUtils.isEmpty(keywords) || status == SearchStatus.SEARCHING) {
            return;
        }

        // The status is set synchronously, before the request starts, so the guard above sees
        // SEARCHING for any call that follows. setValue must run on the main thread.
        searchStatus.setValue(SearchStatus.SEARCHING);
        searchResultList.setValue(null);

        CityDataSource.get(getApplication(), keywords, null, new IDatasResult<CityData>() {
            @Override
            public void onResult(Context context, int code, List<CityData> cityDataList, Bundle request) {
                // A null list and an empty list both count as no result. The callback uses
                // postValue because its thread is not known here.
                boolean empty = cityDataList == null || cityDataList.size() == 0;
                showSearchNoResult.postValue(empty);
                searchStatus.postValue(empty ? SearchStatus.SEARCH_NO_RESULT : SearchStatus.SEARCH_HAS_RESULT);
                // This can post null, so observers of the result list must handle a null value.
                searchResultList.postValue(cityDataList);
            }
        });
    }

    public LiveData<List<CityData>> getSearchResultLiveData() {
        return searchResultList;
    }

    public LiveData<Boolean> getSearchNoResultLiveData() {
        return showSearchNoResult;
    }

    public LiveData<SearchStatus> getSearchStatusLiveData() {
        return searchStatus;
    }

    public void performAddCity(CityData cityData) {
        CityWeatherManager.getInstance().addCityWeather(cityData, false, null);
        // QUIT is posted right after the city is handed to the manager, without waiting for the
        // add to complete.
        searchStatus.postValue(SearchStatus.QUIT);
    }

    public void clearSearchResult() {
        // Posting null clears the list, and NORMAL re-enables performSearch after an earlier
        // SEARCHING state.
        searchResultList.postValue(null);
        searchStatus.postValue(SearchStatus.NORMAL);
    }
}
