/*
 * Builds a WeatherData from one server answer in a single pass. Required keys are read with get*,
 * so a missing one throws and the whole parse returns null, while optional keys use opt* defaults.
 * canUse and updateTime are set last, so only a fully parsed object is returned. A separate AQI
 * answer is merged into existing data afterwards by addAqiData.
 */
package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.weatherdata.core.module.city.CityData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the weather server's JSON answer (the same shape for every source type):
 * {"city":{"id","name","country"}, "offset": local minus GMT in ms,
 *  "current":{"code","temp","realFeel","humidity","windSpeed","windDir","pressure","visibility","precip6h"},
 *  "days":[{"time" (local midnight),"sunrise","sunset","code","high","low"}],
 *  "hours":[{"time","code","temp"}], "warning":{"type","grade","content","start","end"} (optional)}
 * and the AQI answer {"aqi": n}.
 */
class WeatherDataFactory {

    /**
     * Returns null when the body cannot be parsed. A city without names takes the server's.
     */
    static WeatherData creatorData(Context context, CityData cityData, int sourceType, long lId, String body) {
        try {
            JSONObject json = new JSONObject(body);
            // Negated into the GMT-minus-local convention WeatherData uses: an offset of 3,600,000
            // (GMT+1) is stored as -3,600,000 on the conditions, every day and every hour.
            long gmtOffset = -json.getLong("offset");
            WeatherData data = new WeatherData();
            JSONObject current = json.getJSONObject("current");
            WeatherData.CurrentConditions conditions = data.currentConditions;
            conditions.weatherIcon = current.getInt("code");
            conditions.temperature = current.getInt("temp");
            // A missing feels-like value copies the actual temperature instead of staying UNKNOWN.
            conditions.realFeel = current.optInt("realFeel", conditions.temperature);
            conditions.humidity = current.optInt("humidity");
            conditions.windSpeed = (float) current.optDouble("windSpeed", 0);
            // A missing direction becomes an empty string, never null.
            conditions.windDirection = current.optString("windDir");
            conditions.pressure = (float) current.optDouble("pressure", 0);
            conditions.visibility = current.optInt("visibility");
            conditions.precipitationOverSix = (float) current.optDouble("precip6h", 0);
            conditions.gmtOffsetMills = gmtOffset;

            JSONArray days = json.getJSONArray("days");
            for (int i = 0; i < days.length(); i++) {
                JSONObject item = days.getJSONObject(i);
                WeatherData.Day day = new WeatherData.Day();
                // The same timestamp fills both fields; when displayed, the offset is what
                // separates local time from GMT.
                day.localMills = day.gmtMills = item.getLong("time");
                day.gmtSunriseMills = item.getLong("sunrise");
                day.gmtSunsetMills = item.getLong("sunset");
                day.gmtOffsetMills = gmtOffset;
                day.dayTime.weatherIcon = item.getInt("code");
                day.dayTime.highTemperature = item.getInt("high");
                day.dayTime.lowTemperature = item.getInt("low");
                data.dayForecast.add(day);
            }
            JSONArray hours = json.getJSONArray("hours");
            for (int i = 0; i < hours.length(); i++) {
                JSONObject item = hours.getJSONObject(i);
                WeatherData.Hour hour = new WeatherData.Hour();
                hour.localMills = hour.gmtMills = item.getLong("time");
                hour.gmtOffsetMills = gmtOffset;
                hour.weatherIcon = item.getInt("code");
                hour.temperature = item.getInt("temp");
                data.hourForecast.add(hour);
            }
            // Without a warning object weatherWarning stays null, so callers must check before
            // calling isExit; only the UTC start and end are filled.
            JSONObject warning = json.optJSONObject("warning");
            if (warning != null) {
                data.weatherWarning = new WeatherData.WeatherWarning();
                data.weatherWarning.type = warning.optString("type");
                data.weatherWarning.grade = warning.optString("grade");
                data.weatherWarning.content = warning.optString("content");
                data.weatherWarning.startTimeUTC = warning.optLong("start");
                data.weatherWarning.endTimeUTC = warning.optLong("end");
            }
            JSONObject city = json.optJSONObject("city");
            // Names are filled in only for a city that has none yet, so a name already on cityData
            // is never overwritten.
            if (city != null && cityData != null && TextUtils.isEmpty(cityData.cityName)) {
                String name = city.optString("name");
                // The display name joins name and country, e.g. name Oslo and country NO give
                // Oslo, NO.
                cityData.setNames(city.optLong("id"), name, name + ", " + city.optString("country"));
            }
            data.canUse = true;
            data.updateTime = System.currentTimeMillis();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    static void addAqiData(Context context, WeatherData weatherData, String body) {
        try {
            // Leaves aqi unchanged on any failure, which for freshly parsed data is UNKNOWN.
            weatherData.currentConditions.aqi = new JSONObject(body).getInt("aqi");
        } catch (Exception ignored) {
            // The weather stays usable without an air quality value.
        }
    }
}
