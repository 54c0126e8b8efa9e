package com.renrafen.lib.weatherdata.core.module.city;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.weatherdata.interf.IDatasResult;
import com.renrafen.lib.weatherdata.utils.ThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * City search by name, answered by the weather server's city table. The callback runs on a worker
 * thread: code -1 with the (possibly empty) list, or 3 with null when the server gave no answer.
 */
public class CityDataSource {

    /** On the SDK's own weather host; the host settings point it at the weather server. */
    static final String SEARCH_URL = "https://w.ws.forecast-service.example/api/v1/city/search";

    public static void get(final Context context, final String keyword, final Bundle request,
                           final IDatasResult<CityData> result) {
        ThreadPoolManager.runThread(() -> {
            Params params = Params.create();
            params.set("key", keyword);
            params.set("lang", context.getResources().getConfiguration().locale.getLanguage());
            String body = NetManager.getInstance().fastRequestString(context, SEARCH_URL, Method.GET, null, params);
            List<CityData> list = parse(body);
            result.onResult(context, list == null ? 3 : -1, list, request);
        });
    }

    private static List<CityData> parse(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(body);
            List<CityData> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject city = array.getJSONObject(i);
                CityData cityData = new CityData(city.getDouble("lat"), city.getDouble("lng"));
                String name = city.getString("name");
                cityData.setNames(city.optLong("id"), name, name + ", " + city.optString("country"));
                list.add(cityData);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
