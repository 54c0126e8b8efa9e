// Stand-in for the maker's config library (com.renrafen.lib.config): a process-wide context and
// key/value store. init() also loads the application's manifest <meta-data> as settings.
package com.renrafen.lib.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private final Map<String, Object> mConfigs = new ConcurrentHashMap<>();
    private volatile Context mContext;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Called from attachBaseContext, where getApplicationContext() is still null, so the given
     * context is kept when there is no application context yet.
     */
    public GlobalConfig init(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                for (String key : meta.keySet()) {
                    mConfigs.putIfAbsent(key, String.valueOf(meta.get(key)));
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return this;
    }

    public Context getGlobalContext() {
        return mContext;
    }

    public GlobalConfig setGlobalConfig(String key, String value) {
        mConfigs.put(key, value);
        return this;
    }

    public Object getGlobalConfig(String key) {
        return mConfigs.get(key);
    }
}
