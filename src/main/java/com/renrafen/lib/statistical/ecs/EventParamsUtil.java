/*
 * Supplies the per-install uid and device values that ECS events carry. init must run after
 * GlobalConfig has its context, and getUID returns the field's initial value until then. The
 * advertising, Firebase, deep-link and IMEI getters always return empty strings.
 */
package com.renrafen.lib.statistical.ecs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.renrafen.lib.config.GlobalConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device and time values added to every ECS event. The advertising id, the Firebase instance id,
 * the deep link and the IMEI come from services this app does not include, so they are sent
 * empty.
 */
class EventParamsUtil {
    /**
     * Only init writes this field. It is static, so every caller in the process shares one value.
     */
    private static String sUid = "";

    /** Creates the uid once per install, kept in the "ecs_event" preferences. */
    static synchronized void init() {
        SharedPreferences sp = context().getSharedPreferences("ecs_event", Context.MODE_PRIVATE);
        sUid = sp.getString("uid", null);
        // On an install's first run no uid is saved, so a random UUID is stored. Later runs read
        // it back, keeping the uid the same until the app's data is cleared.
        if (sUid == null) {
            sUid = UUID.randomUUID().toString();
            sp.edit().putString("uid", sUid).apply();
        }
    }

    private static Context context() {
        return GlobalConfig.getInstance().getGlobalContext();
    }

    static String getUID() {
        return sUid;
    }

    /** The event's millisecond time as local "yyyy-MM-dd HH:mm:ss". */
    static String getLocalTime(String timeMillis) {
        // Long.parseLong throws NumberFormatException for a non-numeric string. A new formatter is
        // made on each call because SimpleDateFormat is not thread-safe, and it formats in the
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(timeMillis)));
    }

    static String getLocalZone() {
        // Returns the zone's ID, such as "Europe/Paris", rather than an offset.
        return TimeZone.getDefault().getID();
    }

    static String getAdvertisingId() {
        return "";
    }

    static String getFirebaseAppInstanceId() {
        return "";
    }

    static String getDeepLink() {
        return "";
    }

    static String getIMEI() {
        return "";
    }

    @SuppressLint("HardwareIds")
    static String getAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null, and this keeps callers from ever receiving it.
        return id == null ? "" : id;
    }

    static long getFirstInstallTime() {
        try {
            Context context = context();
            // firstInstallTime is in milliseconds since the epoch. A failed package lookup gives 0
            // instead.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
