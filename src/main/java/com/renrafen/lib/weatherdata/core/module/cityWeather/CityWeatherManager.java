/*
 * Keeps the ordered list of cities and their latest weather, and tells observers about changes.
 * The list is an unmodifiable snapshot in a volatile field. Each change copies it, edits the copy,
 * swaps it in and saves ids and places (never weather), so after init every city starts with empty
 * weather. updateCityWeather is the core step: it reuses fresh weather, fetches through
 * WeatherDataSource on a copy of the place, and accepts an answer only if the city still exists at
 * the same place.
 */
package com.renrafen.lib.weatherdata.core.module.cityWeather;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataSource;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.renrafen.lib.weatherdata.interf.IDatasResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's cities and their weather. The location city is always first; the list and the ids
 * are kept in preferences. The list is only changed on the main thread, by replacing it, and every
 * observer and callback is called on the main thread. Callbacks always come: code -1 with the
 * city, or another code (3: no weather could be had, or the city is unknown) with the city as it
 * stands.
 */
public class CityWeatherManager {

    /**
     * The change codes: the 4th argument of CityWeatherObserver.onCityWeatherChange, the only set
     * used for it.
     */
    public static final int CHANGE_ADDED = 1;
    public static final int CHANGE_DELETED = 2;
    public static final int CHANGE_WEATHER_UPDATED = 3;

    /**
     * The codes deliver passes to callers. The fetch callback also treats CODE_OK from
     * WeatherDataSource as success.
     */
    public static final int CODE_OK = -1;
    public static final int CODE_FAILED = 3;

    /**
     * The location city always has id 1. Other cities draw ids from mNextId, starting at 2, so
     * they never clash with it.
     */
    private static final int LOCATION_CITY_ID = 1;
    /**
     * Weather younger than 30 minutes (1,800,000 ms) is reused without a fetch unless force is
     * set.
     */
    private static final long FRESH_MILLS = 30 * 60 * 1000L;
    /**
     * Two places count as the same when latitude and longitude each differ by less than 0.01
     * degrees. For example, 48.850 and 48.858 match, while 48.850 and 48.861 do not.
     */
    private static final double SAME_PLACE_DEGREES = 0.01;
    private static final String PREFS = "__sdk_weather_cities";

    private static final CityWeatherManager sInstance = new CityWeatherManager();

    private final List<CityWeatherObserver> mObservers = new CopyOnWriteArrayList<>();
    /**
     * The list is replaced whole and never edited in place; volatile lets readers on any thread
     * see the newest one. It is empty until init, so find returns null before then.
     */
    private volatile List<CityWeather> mCities = Collections.emptyList();
    private Context mContext;
    /**
     * The next id for an added city. It is saved with the list, so ids are not reused after a
     * restart.
     */
    private int mNextId = LOCATION_CITY_ID + 1;

    public static CityWeatherManager getInstance() {
        return sInstance;
    }

    /**
     * Loads the saved cities (called by SDKContext.init). Without a saved location city, one is
     * made at the last known position, or at the default place of the settings.
     */
    public void init(Context context) {
        mContext = context;
        // A repeated init drops every observer registered before it.
        mObservers.clear();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        List<CityWeather> cities = new ArrayList<>();
        try {
            // A missing key reads as an empty array. Any broken entry throws, and the catch then
            // clears the whole list rather than keeping part of it.
            JSONArray array = new JSONArray(prefs.getString("cities", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // The entry saved with id 1 becomes the location city. Its weather starts empty
                // because only places are saved.
                cities.add(new CityWeather(item.getInt("id"), CityData.fromJson(item.getJSONObject("city")),
                        new WeatherData(), item.getInt("id") == LOCATION_CITY_ID));
            }
        } catch (Exception e) {
            cities.clear();
        }
        mNextId = prefs.getInt("next_id", LOCATION_CITY_ID + 1);
        // The location city must be at index 0. If the saved list does not start with it, a new
        // one is inserted in front.
        if (cities.isEmpty() || !cities.get(0).isAutoLocationCity()) {
            CityData place = findLocation();
            if (place == null) {
                // Expects "lat,lng": for example, "40.7,-74.0" gives latitude 40.7 and longitude
                // -74.0. A value without a comma, or with non-numbers, throws here during init.
                String[] latLng = SDKContext.getInstance().getDefaultLocation().split(",");
                place = new CityData(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
            }
            cities.add(0, new CityWeather(LOCATION_CITY_ID, place, new WeatherData(), true));
        }
        mCities = Collections.unmodifiableList(cities);
        // The list is saved right away, so a newly created location city and next_id are stored
        // even if nothing else changes.
        save();
    }

    public void registerCityWeatherObserver(Context context, CityWeatherObserver observer) {
        // A repeated registration of the same observer, judged by equals, is ignored. The context
        // argument is unused.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterCityWeatherObserver(Context context, CityWeatherObserver observer) {
        mObservers.remove(observer);
    }

    public int getCityCount() {
        return mCities.size();
    }

    public void getAllCityWeathers(IDatasResult<CityWeather> result) {
        // The receiver gets a mutable copy that it can change without touching the manager's list.
        // The callback runs on the main thread.
        runOnMain(() -> result.onResult(mContext, CODE_OK, new ArrayList<>(mCities), null));
    }

    public CityWeather getLocationCityWeatherSync() {
        // Synchronous and callable from any thread. It returns null only before init.
        return find(LOCATION_CITY_ID);
    }

    /**
     * The location city with weather younger than half an hour, fetched first when older.
     */
    public void getLocationCityWeather(IDataResult<CityWeather> result) {
        // A null location city leads to CODE_FAILED with a null city.
        updateCityWeather(getLocationCityWeatherSync(), false, result);
    }

    public void updateLocationCityWeather() {
        updateLocationCityWeather(true, null);
    }

    /**
     * Asks the device for its position again; a new place replaces the location city's.
     */
    public void updateLocationCityWeather(boolean force, IDataResult<CityWeather> result) {
        runOnMain(() -> {
            // Only the last known position is read. No new fix is requested, so the place changes
            // only when the system already holds a newer one.
            CityData place = findLocation();
            CityWeather location = getLocationCityWeatherSync();
            // A move of 0.01 degrees or more replaces the location city with a new entry that has
            // empty weather. It keeps id 1 and therefore index 0.
            if (place != null && location != null && !samePlace(place, location.cityData)) {
                location = new CityWeather(LOCATION_CITY_ID, place, new WeatherData(), true);
                replace(location);
            }
            // location is null only before init, and in that case the result gets CODE_FAILED.
            updateCityWeather(location, force, result);
        });
    }

    public void updateCityWeatherById(int cityId, boolean force) {
        // An unknown id stops at the null check in updateCityWeather. Nothing is reported, because
        // no result is passed.
        updateCityWeather(find(cityId), force, null);
    }

    /**
     * Fetches the city's weather unless force is false and it is fresh. On success a new
     * CityWeather replaces the old one and is published with CHANGE_WEATHER_UPDATED.
     */
    public void updateCityWeather(CityWeather cityWeather, boolean force, IDataResult<CityWeather> result) {
        if (cityWeather == null) {
            deliver(result, CODE_FAILED, null);
            return;
        }
        WeatherData old = cityWeather.weatherData;
        // Weather is fresh when canUse is set and it is younger than FRESH_MILLS. An update 10
        // minutes old returns at once with CODE_OK, while one 40 minutes old triggers a fetch.
        if (!force && old.canUse && System.currentTimeMillis() - old.updateTime < FRESH_MILLS) {
            deliver(result, CODE_OK, cityWeather);
            return;
        }
        // The fetch works on a copy, so a change to the stored place during the fetch cannot alter
        // what was asked. The check below can then compare the two.
        final CityData request = cityWeather.cityData.copy();
        WeatherDataSource.get(mContext, request, (context, code, data, bundle) -> {
            // The city is looked up again because it may have been deleted or replaced while the
            // fetch was running.
            CityWeather current = find(cityWeather.cityId);
            if (code != CODE_OK || data == null || current == null
                    || !samePlace(request, current.cityData)) {
                deliver(result, CODE_FAILED, current != null ? current : cityWeather);
                return;
            }
            // Keeps the current entry's id and location flag, but takes the place that was
            // actually fetched.
            CityWeather updated = new CityWeather(current.cityId, request, data, current.isAutoLocationCity());
            // Also saves the list, and returns the index the observers receive.
            int index = replace(updated);
            // Both calls get fresh copies of the list, and each observer hears onCityWeatherChange
            // before onWeatherChange.
            for (CityWeatherObserver observer : mObservers) {
                observer.onCityWeatherChange(mContext, new ArrayList<>(mCities), index, CHANGE_WEATHER_UPDATED, updated);
                observer.onWeatherChange(mContext, new ArrayList<>(mCities), index, updated);
            }
            // The warning check runs before the caller's result is delivered.
            checkWarning(updated);
            deliver(result, CODE_OK, updated);
        }, null);
    }

    /**
     * Adds a city (a place already in the list is not added twice) and fetches its weather. With
     * isLocationCity the place becomes the location city's.
     */
    public void addCityWeather(CityData cityData, boolean isLocationCity, IDataResult<CityWeather> result) {
        runOnMain(() -> {
            // The location city keeps its id and index. Its previous weather is dropped and a
            // forced fetch follows.
            if (isLocationCity) {
                CityWeather location = new CityWeather(LOCATION_CITY_ID, cityData, new WeatherData(), true);
                replace(location);
                updateCityWeather(location, true, result);
                return;
            }
            // Only non-location cities are matched, so a place equal to the location city's can
            // still be added as its own entry.
            for (CityWeather city : mCities) {
                if (!city.isAutoLocationCity() && samePlace(cityData, city.cityData)) {
                    // A place already in the list is returned with CODE_OK and triggers neither a
                    // fetch nor an observer call.
                    deliver(result, CODE_OK, city);
                    return;
                }
            }
            // Ids only ever grow, so a deleted city's id is never handed out again.
            CityWeather added = new CityWeather(mNextId++, cityData, new WeatherData(), false);
            List<CityWeather> cities = new ArrayList<>(mCities);
            cities.add(added);
            mCities = Collections.unmodifiableList(cities);
            save();
            // Observers hear about the new city, still with empty weather, before its fetch
            // starts. On success a second notice with CHANGE_WEATHER_UPDATED follows.
            publish(cities.size() - 1, CHANGE_ADDED, added);
            updateCityWeather(added, true, result);
        });
    }

    /**
     * Removes a city; the location city cannot be removed.
     */
    public void deleteCityWeatherById(int cityId, IDataResult<CityWeather> result) {
        runOnMain(() -> {
            CityWeather city = find(cityId);
            // An unknown id gives CODE_FAILED with null. The location city gives CODE_FAILED with
            // itself.
            if (city == null || city.isAutoLocationCity()) {
                deliver(result, CODE_FAILED, city);
                return;
            }
            List<CityWeather> cities = new ArrayList<>(mCities);
            int index = cities.indexOf(city);
            cities.remove(index);
            mCities = Collections.unmodifiableList(cities);
            save();
            // index is the position the city had before it was removed.
            publish(index, CHANGE_DELETED, city);
            deliver(result, CODE_OK, city);
        });
    }

    /**
     * Refreshes every city whose weather is not fresh (SDKContext.startWork).
     */
    public void updateAllCityWeather() {
        // The loop runs over the snapshot taken at its start, so cities added meanwhile are not
        // covered. Cities with fresh weather are skipped inside updateCityWeather.
        for (CityWeather city : mCities) {
            updateCityWeather(city, false, null);
        }
    }

    private void checkWarning(CityWeather city) {
        WarningDB warningDB = WarningDB.getInstance(mContext);
        // A warning already recorded for this city is not offered to observers again.
        if (warningDB.hadCityWarningInfo(mContext, city)) {
            return;
        }
        boolean shown = false;
        for (CityWeatherObserver observer : mObservers) {
            // Every observer is asked, even after one has already shown the warning, because |=
            // does not short-circuit. The warning is recorded if at least one observer showed it.
            shown |= observer.onWeatherWarning(mContext, city);
        }
        if (shown) {
            warningDB.setCityWarningInfo(mContext, city);
        }
    }

    private CityWeather find(int cityId) {
        for (CityWeather city : mCities) {
            if (city.cityId == cityId) {
                return city;
            }
        }
        return null;
    }

    /** Puts the city in the place of the one with its id and returns the index. */
    private int replace(CityWeather cityWeather) {
        List<CityWeather> cities = new ArrayList<>(mCities);
        // A city with this id must already be in the list; the found entry's index is where the
        // new one goes.
        int index = cities.indexOf(find(cityWeather.cityId));
        cities.set(index, cityWeather);
        mCities = Collections.unmodifiableList(cities);
        save();
        return index;
    }

    private void publish(int index, int change, CityWeather city) {
        for (CityWeatherObserver observer : mObservers) {
            observer.onCityWeatherChange(mContext, new ArrayList<>(mCities), index, change, city);
        }
    }

    private void deliver(IDataResult<CityWeather> result, int code, CityWeather city) {
        if (result != null) {
            runOnMain(() -> result.onResult(mContext, code, city, null));
        }
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs inline, finishing before the call returns.
        // Otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static boolean samePlace(CityData a, CityData b) {
        return Math.abs(a.lat - b.lat) < SAME_PLACE_DEGREES && Math.abs(a.lng - b.lng) < SAME_PLACE_DEGREES;
    }

    /** The newest last known position, or null without the location permission or a fix. */
    private CityData findLocation() {
        // Only fine location permission counts; with coarse permission alone this returns null.
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers. The fix with the latest getTime wins,
        // whatever its accuracy.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? null : new CityData(best.getLatitude(), best.getLongitude());
    }

    private void save() {
        try {
            JSONArray array = new JSONArray();
            for (CityWeather city : mCities) {
                // Only the id and the place are stored; weather is never saved.
                array.put(new JSONObject().put("id", city.cityId).put("city", city.cityData.toJson()));
            }
            // apply writes asynchronously, and next_id is saved together with the list.
            mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("cities", array.toString()).putInt("next_id", mNextId).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Told on the main thread about changes of the city list.
     */
    public interface CityWeatherObserver {
        /** Not sent by this manager (it keeps no selected city). */
        void onCityChange(Context context, List<CityWeather> cityWeathers, int index, CityWeather city);

        /**
         * A city was added, deleted or got new weather: index is its position in cityWeathers (for
         * a deleted city, the position it had), change one of CHANGE_ADDED, CHANGE_DELETED and
         * CHANGE_WEATHER_UPDATED; city is never null.
         */
        void onCityWeatherChange(Context context, List<CityWeather> cityWeathers, int index, int change, CityWeather city);

        /** A city got new weather (after onCityWeatherChange). */
        void onWeatherChange(Context context, List<CityWeather> cityWeathers, int index, CityWeather city);

        /** A new weather warning for the city; true when it was shown, so it is not sent again. */
        boolean onWeatherWarning(Context context, CityWeather city);
    }
}
