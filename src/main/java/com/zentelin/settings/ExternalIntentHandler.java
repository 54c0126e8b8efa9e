/*
 * Routes launcher intents to custom handling before the default launch runs. A static list of
 * interceptors is loaded by initialized; the four-argument handleIntent asks each one whether it
 * claims an intent and, if so, starts its replacement intent instead. The two-argument
 * handleIntent marks "settings" intents that carry an action extra as handled.
 */
package com.zentelin.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.MainThread;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.migrations.DelegationParser;
import com.android.launcher3.migrations.Interceptor;

import java.util.ArrayList;
import java.util.List;

public final class ExternalIntentHandler {

    /**
     * Shared by every caller; it stays empty, so nothing is intercepted, until initialized has
     * loaded it.
     */
    private static final List<Interceptor> sInterceptors = new ArrayList<>();

    private static final String ACTION_SETTINGS = "settings";

    private static final String EXTRA_ACTION = "extra_action";

    private static final String EVENT_CAMERA = "camera";

    /**
     * Clearing only after parsing succeeds means a failed parse keeps the previous interceptors
     * rather than leaving the list empty.
     */
    public static synchronized void initialized(Context context) {
        try {
            List<Interceptor> delegations = DelegationParser.parseDelegations(context);
            sInterceptors.clear();
            sInterceptors.addAll(delegations);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true for any value of the extra once the action is "settings"; false tells the
     * caller to go on with its own handling.
     */
    public static boolean handleIntent(Launcher launcher, Intent intent) {
        String action = intent.getAction();
        if (!ACTION_SETTINGS.equals(action)) {
            return false;
        }
        // 如果 Action ，我们要自己拦截处理.
        if (intent.hasExtra(EXTRA_ACTION)) {
            // A non-String extra reads as null, which a String switch cannot take.
            String value = String.valueOf(intent.getStringExtra(EXTRA_ACTION));
            switch (value) {
                case EVENT_CAMERA:
                    break;
            }
            // 返回 true 表示已自行处理.
            return true;
        }
        return false;
    }

    @MainThread
    public static boolean handleIntent(Launcher launcher, View view, Intent intent, ItemInfo info) {
        // 拦截某些特定的 Intent.
        for (Interceptor interceptor : sInterceptors) {
            // Interceptors are tried in parse order and the first match wins, so a later
            // interceptor for the same intent never runs.
            if (interceptor.intercepted(intent)) {
                Intent destIntent = interceptor.destIntent();
                launcher.startActivitySafely(view, destIntent, info);
                return true;
            }
        }
        return false;
    }
}
