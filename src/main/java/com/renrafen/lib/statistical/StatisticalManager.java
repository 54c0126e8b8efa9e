/*
 * A singleton that fans events out. init registers the ECS channel once, and each send method
 * loops over the registered channels. Every channel receives the application context and its own
 * copy of the properties. sendAllEvent uses each channel's default sensitivity, while
 * sendCommonEvent always passes false.
 */
package com.renrafen.lib.statistical;

import android.content.Context;

import androidx.annotation.Nullable;

import com.renrafen.lib.statistical.ecs.EcsEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends each event to every registered channel. Channels are registered by init(), which needs
 * GlobalConfig's global context; events sent before that are dropped.
 */
public class StatisticalManager {
    private static final StatisticalManager sInstance = new StatisticalManager();
    /**
     * A copy-on-write list lets sends iterate without locking while init adds a channel from
     * another thread.
     */
    private final List<AbsEventAble> mEvents = new CopyOnWriteArrayList<>();

    public static StatisticalManager getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        // The emptiness check makes repeated init calls harmless: the ECS channel is added only
        // once.
        if (mEvents.isEmpty()) {
            mEvents.add(EcsEvent.getInstance());
        }
    }

    public void sendAllEvent(Context context, String eventName) {
        sendAllEvent(context, eventName, null);
    }

    public void sendAllEvent(Context context, String eventName, @Nullable Map<String, String> properties) {
        for (AbsEventAble event : mEvents) {
            // The channel's own default sensitivity decides whether the user's privacy choice may
            // block this event.
            event.onSendEvent(context.getApplicationContext(), eventName, event.getDefaultEventSensitivity(), null, copy(properties));
        }
    }

    /**
     * An event that is not sensitive: it is sent even when the user refused data collection.
     */
    public void sendCommonEvent(Context context, String eventName, @Nullable Map<String, String> properties) {
        for (AbsEventAble event : mEvents) {
            event.onSendEvent(context.getApplicationContext(), eventName, false, null, copy(properties));
        }
    }

    /** Each channel gets its own copy, since a channel may add to the map. */
    private static Map<String, String> copy(@Nullable Map<String, String> properties) {
        // null stays null, so every channel receives a null map when the caller passes none.
        return properties == null ? null : new HashMap<>(properties);
    }
}
