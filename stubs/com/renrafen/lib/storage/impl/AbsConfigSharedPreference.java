// Stand-in for the maker's storage library (com.renrafen.lib.storage): string settings kept in
// the SharedPreferences file that the subclass names.
package com.renrafen.lib.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class AbsConfigSharedPreference {
    protected AbsConfigSharedPreference(Context context) {
    }

    protected abstract String getTabName(Context context);

    protected abstract int getTabMode(Context context);

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(getTabName(context), getTabMode(context));
    }

    public String getConfig(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public void setConfig(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
