/*
 * Builds an event from a name and string parameters and hands it to StatisticalManager. sContext,
 * set by initializeAnalytics, is both the context passed when sending and the gate checked before
 * each send. Each builder owns its own map, so when of is chained with a repeated key, the last
 * value is kept.
 */
package com.android.launcher3.analytics;

import android.app.Application;
import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher's event builder: Analytics.on(name), then of(key, value) for each parameter (or
 * at() for an event without any), then asDefault() or asCommon() to send it through
 * StatisticalManager. Events built before initializeAnalytics are dropped.
 */
public final class Analytics {
    /**
     * Volatile so that initialization on one thread is seen by events sent from other threads. It
     * stays null, and sends are skipped, until initializeAnalytics runs.
     */
    private static volatile Context sContext;

    private final String mName;
    private final Map<String, String> mParams = new HashMap<>();

    private Analytics(String name) {
        mName = name;
    }

    public static void initializeAnalytics(Application application) {
        sContext = application;
        StatisticalManager.getInstance().init();
    }

    /**
     * Package-private so the helpers in this package can reach the application context without a
     * setup of their own.
     */
    static Context getContext() {
        return sContext;
    }

    public static Analytics on(String name) {
        return new Analytics(name);
    }

    public Analytics of(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    /** Marks an event that carries no parameters. */
    public Analytics at() {
        return this;
    }

    /** Sends the event with the channels' default sensitivity. */
    public void asDefault() {
        if (sContext != null) {
            StatisticalManager.getInstance().sendAllEvent(sContext, mName, mParams);
        }
    }

    /** Sends the event as a common one, which is sent even when data collection was refused. */
    public void asCommon() {
        if (sContext != null) {
            StatisticalManager.getInstance().sendCommonEvent(sContext, mName, mParams);
        }
    }
}
