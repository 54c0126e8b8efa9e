/*
 * IDs and channel IDs for two notifications: the daily report, kept package-private, and a public
 * general weather notification.
 */
package com.android.launcher3.weather.util;

public class NotificationConstants {

    static final int NOTIFICATION_ID_REPORT = 1000;
    static final String NOTIFICATION_CHANNEL_ID_REPORT = "weather_report";

    public static final int WEATHER_NOTIFICATION_ID = 1001;
    public static final String WEATHER_CHANNEL_ID = "weather_channel";

}
