/*
 * Reads the ad app ID and ad unit ID from a JSON server-parameter string. Each getter returns null
 * rather than throwing when the input is empty, is not valid JSON, lacks the key, or holds an
 * empty value.
 */
package com.admob;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class AdmobUtils {
    private static final String TAG = AdmobUtils.class.getSimpleName();
    private static final String APP_ID_KEY = "adAppId";
    private static final String UNIT_ID_KEY = "adUnitId";

    @Nullable
    public static String getAppId(@Nullable String serverParameter) {
        return getParameter(serverParameter, APP_ID_KEY);
    }

    @Nullable
    public static String getUnitId(@Nullable String serverParameter) {
        return getParameter(serverParameter, UNIT_ID_KEY);
    }

    /**
     * For example, {"adUnitId":"x"} gives "x" and {"adUnitId":""} gives null. With {} the
     * getString call throws, the exception is logged, and null is returned.
     */
    private static String getParameter(String serverParameter, String paramsKey) {
        if (TextUtils.isEmpty(serverParameter)
                || TextUtils.isEmpty(paramsKey)) {
            return null;
        }
        try {
            JSONObject info = new JSONObject(serverParameter);
            String parameter = info.getString(paramsKey);
            // Empty strings are normalized to null, so callers need only one emptiness check.
            return TextUtils.isEmpty(parameter) ? null : parameter;
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    private static String getParameter(Bundle serverParameter, String paramsKey) {
        if (serverParameter == null || !serverParameter.containsKey(paramsKey)) {
            return null;
        }
        String parameter = serverParameter.getString(paramsKey);
        return TextUtils.isEmpty(parameter) ? null : parameter;
    }
}
