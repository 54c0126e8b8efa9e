/*
 * Registers the app's two notification channels, with names from string resources: a
 * high-importance one for the daily report and a low-importance one for weather.
 */
package com.android.launcher3.weather.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.android.launcher3.R;

import java.util.Arrays;

public class NotificationHelper {

    /**
     * 初始化通知渠道
     */
    public static void initNotificationChannel(Context context) {
        // Notification channels exist only from Android 8.0 (API 26), so older versions need none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel reportChannel = new NotificationChannel(NotificationConstants.NOTIFICATION_CHANNEL_ID_REPORT,
                context.getString(R.string.weather_report),
                NotificationManager.IMPORTANCE_HIGH);
        NotificationChannel weatherChannel = new NotificationChannel(NotificationConstants.WEATHER_CHANNEL_ID,
                context.getString(R.string.weather_name),
                NotificationManager.IMPORTANCE_LOW);
        // Repeated calls are allowed, and an existing channel keeps the importance the user set.
        NotificationManagerCompat.from(context).createNotificationChannels(Arrays.asList(reportChannel, weatherChannel));
    }

}
