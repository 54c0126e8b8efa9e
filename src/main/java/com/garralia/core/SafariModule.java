package com.garralia.core;

import android.content.Context;

/**
 * Module to configure UI design in here.
 */
public interface SafariModule {

    /**
     * Callback for more re-configurations.
     */
    void onConfig(Context context, SafariConfigModule.Builder builder);
}
