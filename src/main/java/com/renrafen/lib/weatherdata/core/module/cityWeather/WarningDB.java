/*
 * Remembers, per city, an MD5 fingerprint of the last recorded weather warning so callers can tell
 * whether the current warning has already been handled. setCityWarningInfo stores the fingerprint
 * under a key derived from the city id. hadCityWarningInfo recomputes the fingerprint from a fresh
 * CityWeather and compares it with the stored one. Both read and write the shared-preference table
 * named by getTabName.
 */
package com.renrafen.lib.weatherdata.core.module.cityWeather;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;
import com.renrafen.lib.tools.MD5Util;

public class WarningDB extends AbsConfigSharedPreference {

    private final String DB_NAME = "__sdk_weather_data_worring_infos";
    /**
     * Per-city key prefix; for city id 42 the key is city_id_42, so two cities never share a
     * fingerprint.
     */
    private final String KEY_START = "city_id_";

    private WarningDB(Context context) {
        super(context);
    }

    private static volatile WarningDB mInstance = null;

    /**
     * Double-checked lazy singleton: volatile makes the fully built instance visible to other
     * threads, and only the context from the first call reaches the superclass constructor.
     */
    static WarningDB getInstance(Context context) {
        if (mInstance == null) {
            synchronized (WarningDB.class) {
                if (mInstance == null) {
                    mInstance = new WarningDB(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns true when there is nothing to act on: no city, no weather data, no warning, or
     * isExit() false. Otherwise it returns false if nothing is stored for the city, and true only
     * when the stored fingerprint equals the current one, so a change to any hashed field gives
     * false.
     */
    public boolean hadCityWarningInfo(Context context, @Nullable CityWeather cityInfo) {
        if (cityInfo == null) {
            return true;
        }
        if (cityInfo.weatherData == null) {
            return true;
        }
        if (cityInfo.weatherData.weatherWarning == null) {
            return true;
        }
        if (cityInfo.weatherData.weatherWarning.isExit() == false) {
            return true;
        }

        String key = KEY_START + cityInfo.cityId;
        String md5 = getConfig(context, key, "");
        if (TextUtils.isEmpty(md5)) {
            return false;
        }

        return TextUtils.equals(md5, toMD5(cityInfo));
    }

    /**
     * Overwrites the city's stored fingerprint; it skips exactly the cases where
     * hadCityWarningInfo returns true early.
     */
    public void setCityWarningInfo(Context context, CityWeather cityInfo) {
        if (cityInfo == null) {
            return;
        }
        if (cityInfo.weatherData == null) {
            return;
        }
        if (cityInfo.weatherData.weatherWarning == null) {
            return;
        }
        if (cityInfo.weatherData.weatherWarning.isExit() == false) {
            return;
        }

        String key = KEY_START + cityInfo.cityId;
        String md5 = toMD5(cityInfo);

        setConfig(context, key, md5);
    }

    /**
     * The fields are concatenated in a fixed order before hashing, so reordering or adding fields
     * makes every stored fingerprint stop matching.
     */
    private String toMD5(CityWeather cityInfo) {
        if (cityInfo == null) {
            return "";
        }
        if (cityInfo.weatherData == null) {
            return "";
        }
        if (cityInfo.weatherData.weatherWarning == null) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(cityInfo.weatherData.weatherWarning.type);
        buffer.append(cityInfo.weatherData.weatherWarning.grade);
        buffer.append(cityInfo.weatherData.weatherWarning.number);
        buffer.append(cityInfo.weatherData.weatherWarning.startTime);
        buffer.append(cityInfo.weatherData.weatherWarning.endTime);
        buffer.append(cityInfo.weatherData.weatherWarning.startTimeUTC);
        buffer.append(cityInfo.weatherData.weatherWarning.endTimeUTC);
        buffer.append(cityInfo.weatherData.weatherWarning.attr);
        buffer.append(cityInfo.weatherData.weatherWarning.numberNWS);
        buffer.append(cityInfo.weatherData.weatherWarning.content);
        buffer.append(cityInfo.weatherData.weatherWarning.mBackgroundColor);
        buffer.append(cityInfo.weatherData.weatherWarning.isShowWarning);
        buffer.append(cityInfo.weatherData.weatherWarning.releaseText);
        buffer.append(cityInfo.weatherData.weatherWarning.releaseTime);
        buffer.append(cityInfo.weatherData.weatherWarning.displayTime);

        return MD5Util.MD5(buffer.toString());
    }

    @Override
    protected String getTabName(Context context) {
        return DB_NAME;
    }

    @Override
    protected int getTabMode(Context context) {
        return 0;
    }
}
