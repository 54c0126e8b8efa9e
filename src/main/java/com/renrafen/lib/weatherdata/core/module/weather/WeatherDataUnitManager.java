/*
 * Keeps the user's display units in a private preferences file, read through the SDK-wide context,
 * and tells registered observers when a unit changes. Each getter reads the stored string afresh
 * and falls back to its default when no key is stored or no context exists yet. Only the
 * temperature unit has a setter, which saves first and then notifies.
 */
package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's display units, kept in preferences (defaults: ℃, kph, Km, hPa, mm, follow system).
 * The unit strings are the ones WeatherDataUnitUtil matches.
 */
public class WeatherDataUnitManager {
    private static final String PREFS = "__sdk_weather_units";
    private static final WeatherDataUnitManager sInstance = new WeatherDataUnitManager();

    /**
     * Copy-on-write lets observers register or unregister from inside a callback; each
     * notification loop walks a snapshot.
     */
    private final List<ConfigChangeObserver> mObservers = new CopyOnWriteArrayList<>();

    public static WeatherDataUnitManager getInstance() {
        return sInstance;
    }

    public String getTempUnit() {
        return get("temp", "\u2103");
    }

    public String getSpeedUnit() {
        return get("speed", "kph");
    }

    public String getDistanceUnit() {
        return get("distance", "Km");
    }

    public String getPresUnit() {
        return get("pres", "hPa");
    }

    public String getPrecUnit() {
        return get("prec", "mm");
    }

    public String getClockUnit() {
        return get("clock", "\u8ddf\u968f\u7cfb\u7edf");
    }

    /**
     * Saves the unit and tells every observer, with the number of cities whose values change.
     */
    public void setTempUnit(String unit) {
        Context context = SDKContext.getInstance().getContext();
        SharedPreferences prefs = prefs();
        // Without a context nothing is saved, yet the observers below are still called, receiving
        // a null context.
        if (prefs != null) {
            // apply writes to disk in the background, but the in-memory value is already visible
            // to later getters.
            prefs.edit().putString("temp", unit).apply();
        }
        // Every observer gets the same count: the number of cities at the time of the change.
        int cities = CityWeatherManager.getInstance().getCityCount();
        for (ConfigChangeObserver observer : mObservers) {
            observer.onChangeTemp(context, unit, cities);
        }
    }

    public void registerUnitObserver(Context context, ConfigChangeObserver observer) {
        // The equals-based check keeps one observer from being notified twice.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterUnitObserver(Context context, ConfigChangeObserver observer) {
        mObservers.remove(observer);
    }

    private String get(String key, String def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getString(key, def);
    }

    private SharedPreferences prefs() {
        Context context = SDKContext.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public interface ConfigChangeObserver {
        void onChangeTemp(Context context, String unit, int count);

        void onChangeDistance(Context context, String unit, int count);

        void onChangeClock(Context context, String unit, int count);

        void onChangePrec(Context context, String unit, int count);

        void onChangePres(Context context, String unit, int count);

        void onChangeSpeed(Context context, String unit, int count);
    }
}
