// Stand-in for the maker's network library (com.renrafen.lib.net): ordered request parameters.
package com.renrafen.lib.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Params {
    private final Map<String, String> mValues = new LinkedHashMap<>();

    /** Alternating keys and values: create("a", "1", "b", "2"). */
    public static Params create(String... keyValues) {
        Params params = new Params();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.set(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public static Params create(Map<String, String> values) {
        Params params = new Params();
        params.mValues.putAll(values);
        return params;
    }

    public Params set(String key, String value) {
        mValues.put(key, value);
        return this;
    }

    /** URL-encoded form: a=1&b=2 (a null value is sent empty). */
    String encode() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mValues.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
