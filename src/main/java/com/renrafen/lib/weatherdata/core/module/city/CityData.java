/*
 * A mutable value for one place: a position, a server id held in LocationId, and three names.
 * toJson and fromJson round-trip all of them. copy uses that round trip, so a copy shares no
 * LocationId with its original.
 */
package com.renrafen.lib.weatherdata.core.module.city;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place the weather is fetched for: its position and its names.
 */
public class CityData {
    public double lat;
    public double lng;
    /** The weather server's id for the place, with the position it was given for. Never null. */
    public LocationId lId = new LocationId();
    public String cityName = "";
    /** The name shown in the notification and the city list. */
    public String showAddressName = "";
    /** Name with country, shown in search results. */
    public String longName = "";

    public CityData() {
    }

    public CityData(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        lId.lat = lat;
        lId.lng = lng;
    }

    /**
     * The server's id of this place, or 0 when unknown (then the position alone is sent).
     */
    public long getLId(Context context) {
        // The context argument is not used. A fresh LocationId also holds 0.
        return lId.id;
    }

    /**
     * Names are copied from the server's answer for a position that had none yet.
     */
    public void setNames(long id, String name, String longName) {
        // Only the id in LocationId changes here, not its position. cityName and showAddressName
        // receive the same name.
        lId.id = id;
        cityName = name;
        showAddressName = name;
        this.longName = longName;
    }

    public CityData copy() {
        try {
            return fromJson(toJson());
        } catch (JSONException e) {
            return new CityData(lat, lng);
        }
    }

    public JSONObject toJson() throws JSONException {
        // JSONObject.put throws JSONException for a NaN or infinite double, and copy catches that.
        return new JSONObject().put("lat", lat).put("lng", lng).put("lid", lId.id)
                .put("name", cityName).put("show", showAddressName).put("long", longName);
    }

    public static CityData fromJson(JSONObject json) {
        // optDouble returns NaN for a missing key, so a record without a position yields NaN
        // coordinates.
        CityData cityData = new CityData(json.optDouble("lat"), json.optDouble("lng"));
        // optLong returns 0 when the key is absent, which is the value for an unknown id.
        cityData.lId.id = json.optLong("lid");
        cityData.cityName = json.optString("name");
        // A record without "show" or "long" falls back to the city name for that field.
        cityData.showAddressName = json.optString("show", cityData.cityName);
        cityData.longName = json.optString("long", cityData.cityName);
        return cityData;
    }

    public static class LocationId {
        public long id;
        public double lat;
        public double lng;
    }
}
